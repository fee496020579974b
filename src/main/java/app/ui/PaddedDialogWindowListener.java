/*
 * Treats closing the window like Cancel: result 1 is recorded before dispose, so the result is
 * already set when the dialog goes away.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PaddedDialogWindowListener extends WindowAdapter
{
    final PaddedDialog owner;

    PaddedDialogWindowListener(PaddedDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        PaddedDialog.setResult(owner, 1);
        PaddedDialog.getDialog(owner).dispose();
    }
}
