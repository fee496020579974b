/*
 * Decides what closing a help window does. A read-only window is cancelled and a closable one is
 * closed. Otherwise the user is asked: choice 0 closes and 1 cancels, while any other answer
 * leaves the window open.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class HelpWindowCloseHandler extends WindowAdapter {

    final HelpWindow owner;

    HelpWindowCloseHandler(HelpWindow window, Object unused) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (HelpWindow.readOnlyOf(owner)) {
            HelpWindow.cancelWindow(owner);
            return;
        }
        if (HelpWindow.closableOf(owner)) {
            HelpWindow.close(owner);
            return;
        }
        int choice = Dialogs.askConfirm(HelpWindow.titleOf(owner), e.getWindow().getGraphicsConfiguration());
        if (choice == 0) {
            HelpWindow.close(owner);
        } else if (choice == 1) {
            HelpWindow.cancelWindow(owner);
        }
    }
}
