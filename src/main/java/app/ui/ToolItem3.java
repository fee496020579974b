/*
 * Resets the dialog's shared zoom to 1.0 and applies it, so later zoom steps start again from
 * natural size.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows the graph at its natural size. */
class ToolItem3 extends AbstractAction {
	private final GraphDialog dialog;

	ToolItem3(GraphDialog dialog) {
		this.dialog = dialog;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.zoom = 1.0;
		dialog.view.setZoom(dialog.zoom);
	}
}
