/*
 * Opens the about dialog from a browser, device or main window. Each package constructor wraps its
 * window in two suppliers, one for the session and one for the frame, so both are read only when
 * the action fires and reflect the window at that moment.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the about dialog of the program over the window it is called from. */
class AboutAction extends AbstractAction {
    private final Supplier<Session> session;
    private final Supplier<JFrame> frame;

    AboutAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getSession(owner), () -> BrowserWindow.getFrame(owner));
    }

    AboutAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getDevice(owner), () -> DeviceWindow.getFrame(owner));
    }

    AboutAction(MainWindow2 owner) {
        this(() -> owner.context, () -> owner.frame);
    }

    private AboutAction(Supplier<Session> session, Supplier<JFrame> frame) {
        this.session = session;
        this.frame = frame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The dialog opens on the screen of the owner's frame, taken from its graphics
        // configuration.
        new AboutDialog(session.get(), frame.get().getGraphicsConfiguration());
    }
}
