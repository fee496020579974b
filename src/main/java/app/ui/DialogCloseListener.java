/*
 * On a window-close request, asks DialogWindow.closingOf about the owner and calls closeFrom when
 * that is true and applyFrom otherwise.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final DialogWindow owner;

    DialogCloseListener(DialogWindow window) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (DialogWindow.closingOf(owner)) {
            DialogWindow.closeFrom(owner);
        } else {
            DialogWindow.applyFrom(owner);
        }
    }
}
