/*
 * Serves the device window and MainWindow2 with one action. The constructors supply the session
 * and frame through suppliers that are read only when the action fires. actionPerformed then calls
 * the session's openProjectMode with mode 0 and the frame's screen, under a busy cursor.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Saves the project of the window's session to a file the user chooses. */
class SaveAsAction extends AbstractAction {
    private final Supplier<Session> session;
    private final Supplier<JFrame> frame;

    SaveAsAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getDevice(owner), () -> DeviceWindow.getFrame(owner));
    }

    SaveAsAction(MainWindow2 owner) {
        this(() -> owner.context, () -> owner.frame);
    }

    private SaveAsAction(Supplier<Session> session, Supplier<JFrame> frame) {
        this.session = session;
        this.frame = frame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The frame is read once, so the same window that gets the busy cursor has it cleared,
        // even if openProjectMode throws.
        JFrame window = frame.get();
        BusyCursor.setBusy(window);
        try {
            session.get().openProjectMode(0, window.getGraphicsConfiguration());
        } finally {
            BusyCursor.clearBusy(window);
        }
    }
}
