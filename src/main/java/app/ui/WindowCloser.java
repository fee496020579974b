/*
 * Sets one close routine per constructor. A main window asks before committing or discarding,
 * while a sync window runs its CloseAction. The no-argument form only hides the window.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {

    private final Runnable closer;

    WindowCloser(MainWindow window, Object unused) {
        closer = () -> {
            // A read-only window has nothing to keep, so it discards without asking. Answer 0
            // commits and answer 1 discards.
            if (MainWindow.isReadOnly(window)) {
                MainWindow.discardChanges(window);
                return;
            }
            switch (Dialogs.askConfirm(MainWindow.getTitle(window), MainWindow.getFrame(window).getGraphicsConfiguration())) {
                case 0:
                    MainWindow.commitChanges(window);
                    break;
                case 1:
                    MainWindow.discardChanges(window);
                    break;
                default:
            }
        };
    }

    WindowCloser(SyncWindow window, Object unused) {
        closer = () -> new CloseAction(window).actionPerformed(null);
    }

    WindowCloser() {
        closer = null;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // With no routine set, the window is only hidden, not disposed.
        if (closer == null) {
            e.getWindow().setVisible(false);
            return;
        }
        closer.run();
    }
}
