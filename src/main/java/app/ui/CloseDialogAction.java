/*
 * An action that hides its dialog and then disposes of it, which releases the dialog's native
 * window resources.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Closes a dialog.
 */
class CloseDialogAction extends AbstractAction
{
	private final JDialog dialog;

	CloseDialogAction(JDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		dialog.setVisible(false);
		dialog.dispose();
	}
}
