package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Lays the graph out again from the current items. */
class ToolItem4 extends AbstractAction {
	private final GraphDialog dialog;

	ToolItem4(GraphDialog dialog) {
		this.dialog = dialog;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.resetView();
	}
}
