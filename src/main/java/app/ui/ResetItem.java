package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lays the graph of a diagram out anew, dropping the positions the user gave its nodes.
 */
class ResetItem extends AbstractAction {
	private final ContextMenu menu;

	ResetItem(final ContextMenu menu, final SyntheticTagC tag) {
		super(ContextMenu.labelFirst);
		this.menu = menu;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		final BaseGraphView view = ContextMenu.getView(menu);
		view.reset();
		view.refresh();
	}
}
