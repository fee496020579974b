/*
 * Each window-specific constructor turns its window into a session supplier, a frame supplier and
 * a refresh step, and the private constructor stores these. When the action runs, a SettingsPanel
 * for the current session is shown in an OK/Cancel dialog titled with the action's name. Only OK
 * with Session.isSafe true saves the panel's selections and then runs the refresh.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Shows the settings of the window's session and applies them when confirmed. */
class SettingsAction extends AbstractAction {
    /**
     * Suppliers read the session and frame when the action runs, not when it is constructed.
     */
    private final Supplier<Session> session;
    private final Supplier<JFrame> frame;
    private final Runnable refresh;

    SettingsAction(BrowserWindow owner) {
        this(() -> BrowserWindow.getSession(owner), () -> BrowserWindow.getFrame(owner), () -> {
            BrowserWindow.getLeftModel(owner).refresh();
            BrowserWindow.getLeftTree(owner).repaint();
            BrowserWindow.getRightTree(owner).repaint();
        });
    }

    SettingsAction(DeviceWindow owner) {
        this(() -> DeviceWindow.getDevice(owner), () -> DeviceWindow.getFrame(owner),
                () -> DeviceWindow.getTree(owner).repaint());
    }

    SettingsAction(MainWindow owner) {
        this(() -> MainWindow.getContext(owner), () -> MainWindow.getFrame(owner), () -> {
            MainWindow.getTableModel(owner).fireTableDataChanged();
            MainWindow.rebuild(owner);
        });
    }

    SettingsAction(MainWindow2 owner) {
        this(() -> owner.context, () -> owner.frame, () -> owner.currentPanel().repaintAll());
    }

    SettingsAction(MainWindow3 owner) {
        this(() -> MainWindow3.getSession(owner), () -> MainWindow3.getFrame(owner),
                () -> MainWindow3.getTabs(owner).repaint());
    }

    SettingsAction(MainWindow5 owner) {
        this(() -> MainWindow5.getContext(owner), () -> MainWindow5.getFrame(owner), () -> {
            // With no current view, the refresh does nothing.
            TabPanel view = MainWindow5.getCurrentViewOf(owner);
            if (view != null) {
                view.refresh();
            }
        });
    }

    private SettingsAction(Supplier<Session> session, Supplier<JFrame> frame, Runnable refresh) {
        this.session = session;
        this.frame = frame;
        this.refresh = refresh;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Session current = session.get();
        SettingsPanel panel = new SettingsPanel(current);
        int answer = JOptionPane.showConfirmDialog(frame.get(), panel, (String) getValue(Action.NAME),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, closing the dialog or a session that is not safe all return without saving or
        // refreshing.
        if (answer != JOptionPane.OK_OPTION || !Session.isSafe(current)) {
            return;
        }
        // Saving comes first, so the refresh sees the new settings.
        panel.saveSelections();
        refresh.run();
    }
}
