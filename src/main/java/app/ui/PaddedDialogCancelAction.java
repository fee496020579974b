/*
 * A Cancel button action that records result 1 on the padded dialog, the same value its
 * window-closing listener sets, and then disposes the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

class PaddedDialogCancelAction extends AbstractAction
{
    final PaddedDialog owner;

    PaddedDialogCancelAction(PaddedDialog owner)
    {
        super(UIManager.getString("OptionPane.cancelButtonText"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PaddedDialog.setResult(owner, 1);
        PaddedDialog.getDialog(owner).dispose();
    }
}
