/*
 * A Cancel button action for the selection dialog, labelled with the look and feel's cancel text,
 * which hands the dialog to SelectionDialog.cancelDialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Closes the selection dialog without a result.
 */
class NoneAction extends AbstractAction {
	final SelectionDialog owner;

	NoneAction(SelectionDialog owner) {
		super(UIManager.getString("OptionPane.cancelButtonText"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SelectionDialog.cancelDialog(owner);
	}
}
