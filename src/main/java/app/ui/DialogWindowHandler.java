/*
 * Turns a window-close request on a SelectionDialog into a call to SelectionDialog.cancelDialog
 * for that dialog, ignoring the event.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowHandler extends WindowAdapter {

    final SelectionDialog owner;

    DialogWindowHandler(SelectionDialog dialog) {
        owner = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        SelectionDialog.cancelDialog(owner);
    }
}
