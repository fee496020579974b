package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lays the graph out anew in the given arrangement: layers, a vertical column or a circle. */
class LayerItem extends AbstractAction {
	private final GraphDialog dialog;
	private final LayoutMode mode;

	LayerItem(GraphDialog dialog, LayoutMode mode) {
		super(Messages2.get(mode.name()));
		this.dialog = dialog;
		this.mode = mode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!(dialog.view instanceof GraphPanel)) {
			return;
		}
		GraphPanel panel = (GraphPanel) dialog.view;
		panel.setMode(mode);
		panel.reset();
		panel.refresh();
	}
}
