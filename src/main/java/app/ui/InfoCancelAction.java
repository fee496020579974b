/*
 * Acts as the cancel button of an info dialog: it closes the dialog without applying any section,
 * then reports index 1 to the callback if one is set.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

class InfoCancelAction extends AbstractAction {
	final InfoDialog owner;

	InfoCancelAction(InfoDialog owner) {
		super(UIManager.getString("OptionPane.cancelButtonText"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		InfoDialog.getDialog(owner).dispose();
		if (InfoDialog.getCallback(owner) != null) {
			InfoDialog.getCallback(owner).onIndex(1);
		}
	}
}
