/*
 * Acts as the OK button of an info dialog: it applies every section in order, closes the dialog,
 * then reports index 0 to the callback if one is set.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

class InfoConfirmAction extends AbstractAction {
	final InfoDialog owner;

	InfoConfirmAction(InfoDialog owner) {
		super(UIManager.getString("OptionPane.okButtonText"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every section must be an InfoSection, or the cast throws before the dialog is closed.
		for (Object section : InfoDialog.getSections(owner)) {
			((InfoSection) section).apply();
		}
		InfoDialog.getDialog(owner).dispose();
		if (InfoDialog.getCallback(owner) != null) {
			InfoDialog.getCallback(owner).onIndex(0);
		}
	}
}
