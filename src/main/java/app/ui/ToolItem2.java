/*
 * Zooms out by dividing the dialog's zoom by 1.25; from 1.0, one click gives 0.8, which exactly
 * undoes one zoom-in step.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shrinks the graph one step. */
class ToolItem2 extends AbstractAction {
	private static final double STEP = 1.25;
	private final GraphDialog dialog;

	ToolItem2(GraphDialog dialog) {
		this.dialog = dialog;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.zoom /= STEP;
		dialog.view.setZoom(dialog.zoom);
	}
}
