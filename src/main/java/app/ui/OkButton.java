/*
 * An OK button action for the table dialog, labelled with the look and feel's OK text, which
 * closes the dialog through TableDialog.closeOf.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

/**
 * Closes the table dialog, keeping its changes.
 */
class OkButton extends AbstractAction {
	final TableDialog owner;

	OkButton(TableDialog owner) {
		super(UIManager.getString("OptionPane.okButtonText"));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TableDialog.closeOf(owner);
	}
}
