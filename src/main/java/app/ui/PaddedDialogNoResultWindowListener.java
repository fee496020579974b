/*
 * When the window closes it only disposes the dialog, so the result keeps whatever value it
 * already had.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PaddedDialogNoResultWindowListener extends WindowAdapter
{
    final PaddedDialog owner;

    PaddedDialogNoResultWindowListener(PaddedDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        PaddedDialog.getDialog(owner).dispose();
    }
}
