/*
 * Wraps a browser window's save step in a Runnable. Under a busy cursor that is cleared in
 * finally, it calls the session's openProject with the frame's screen.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Saves the project of the window's session. */
class SaveProjectAction extends AbstractAction {
    private final Runnable work;

    SaveProjectAction(BrowserWindow owner) {
        this(() -> {
            JFrame frame = BrowserWindow.getFrame(owner);
            BusyCursor.setBusy(frame);
            try {
                BrowserWindow.getSession(owner).openProject(frame.getGraphicsConfiguration());
            } finally {
                BusyCursor.clearBusy(frame);
            }
        });
        // The enabled state is taken once, at construction, from the window's read-only flag; this
        // class does not update it afterwards.
        setEnabled(!BrowserWindow.isReadOnly(owner));
    }

    private SaveProjectAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
