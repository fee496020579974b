/*
 * An OK button action that records result 0 on the padded dialog, where Cancel and the closing
 * listener record 1, and then disposes the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

class PaddedDialogOkAction extends AbstractAction
{
    final PaddedDialog owner;

    PaddedDialogOkAction(PaddedDialog owner)
    {
        super(UIManager.getString("OptionPane.okButtonText"));
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        PaddedDialog.setResult(owner, 0);
        PaddedDialog.getDialog(owner).dispose();
    }
}
