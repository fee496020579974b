/*
 * Closing the main window runs a fresh CloseAction for the owner with a null event, instead of
 * closing directly.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainCloseListener extends WindowAdapter {

    final MainWindow2 owner;

    MainCloseListener(MainWindow2 window, Object unused) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        new CloseAction(owner).actionPerformed(null);
    }
}
