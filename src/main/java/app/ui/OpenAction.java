/*
 * Builds a menu action from one Runnable chosen by the kind of window passed in. For a device
 * window it edits the selected entry, and it is disabled when that window is read-only. For the
 * three main window kinds it reloads the session's source and then refreshes that window's view.
 * Every constructor ends in the private one, which stores the work and initialises the action.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Opens the selected group of an item tree for editing, or reads the project of a view window again from its source. */
class OpenAction extends AbstractAction {
    private final Runnable work;

    OpenAction(DeviceWindow owner) {
        this(() -> CutAction.editSelected(owner));
        setEnabled(!DeviceWindow.isReadOnly(owner));
    }

    OpenAction(MainWindow2 owner) {
        this(() -> owner.context, () -> owner.frame, () -> owner.currentPanel().updateTitle());
    }

    OpenAction(MainWindow3 owner) {
        this(() -> MainWindow3.getSession(owner), () -> MainWindow3.getFrame(owner),
                () -> MainWindow3.getTabs(owner).repaint());
    }

    OpenAction(MainWindow5 owner) {
        this(() -> MainWindow5.getContext(owner), () -> MainWindow5.getFrame(owner), () -> {
            TabPanel view = MainWindow5.getCurrentViewOf(owner);
            if (view != null) {
                view.refresh();
            }
        });
    }

    private OpenAction(Supplier<Session> session, Supplier<JFrame> frame, Runnable refresh) {
        this(() -> {
            // The busy cursor is cleared in finally, so a failed reload does not leave the window
            // busy; refresh runs only after reloadSource returns.
            JFrame window = frame.get();
            BusyCursor.setBusy(window);
            try {
                session.get().reloadSource(window.getGraphicsConfiguration());
                refresh.run();
            } finally {
                BusyCursor.clearBusy(window);
            }
        });
    }

    private OpenAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
