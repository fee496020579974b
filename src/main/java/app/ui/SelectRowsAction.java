/*
 * Expands the selected rows by two levels, then sets the window's progress bar to 1.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectRowsAction extends AbstractAction {

	final DeviceWindow panel;

	private static final String	actionName = "";

	SelectRowsAction(DeviceWindow owner) {
		panel = owner;
		Messages2.bindLabel(this, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		int rows[] = panel.getTree().getSelectionRows();

		panel.getTree().expandLevels(2, rows, false);
		panel.getProgressBar().setValue(1);
	}
}
