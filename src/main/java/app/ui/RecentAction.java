/*
 * Adds the current source of a session to the recent-files list when the action fires, and when
 * built for a MainFrame also refills that frame's recent menu. Each constructor only decides how
 * the session is fetched, and the supplier is read on every action, so the session current at that
 * moment is the one used.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;

class RecentAction extends AbstractAction {

    final MainFrame owner;
    private final Supplier<Session> document;

    RecentAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        document = () -> MainFrame.getDocument(mainFrame);
        Messages2.initAction(this, null);
    }

    RecentAction(MainWindow2 window) {
        this(() -> window.context);
    }

    RecentAction(MainWindow5 window) {
        this(() -> MainWindow5.getContext(window));
    }

    private RecentAction(Supplier<Session> document) {
        super();
        // The window constructors leave owner null, so no menu is refilled for them.
        owner = null;
        this.document = document;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = document.get();
        // With no session or no current source there is nothing to record, and the action returns
        // quietly.
        if (session == null || session.getCurrentSource() == null) {
            return;
        }
        RecentFiles.addEntry(session.getCurrentSource());
        if (owner != null) {
            ClearRecentAction.fillMenu(owner);
        }
    }
}
