/*
 * One action class with two uses, chosen by the constructor. The MainFrame form flips the
 * session's offline flag and mirrors it in the action's selected state. The MainWindow3 form runs
 * a stored task that hides the selected rows of the current view or shows its hidden rows again.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ToggleAction extends AbstractAction {

    final MainFrame owner;
    private final Runnable work;

    ToggleAction(MainFrame mainFrame, boolean offline) {
        super();
        owner = mainFrame;
        work = null;
        Messages2.initAction(this, null);
        // The first selected state comes from the caller's flag, before any session is read.
        putValue(Action.SELECTED_KEY, offline);
    }

    /** Hides the selected rows of the window's current view, or shows its hidden rows again. */
    ToggleAction(MainWindow3 window, boolean hide) {
        super();
        owner = null;
        work = () -> {
            TabContent view = MainWindow3.getSelectedView(window);
            if (view == null) {
                return;
            }
            if (hide) {
                view.hideSelected();
            } else {
                view.showHidden();
            }
        };
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // Only the MainWindow3 constructor sets work, so this branch returns before owner, which
        // is null there, is used.
        if (work != null) {
            work.run();
            return;
        }
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        session.setOffline(!session.isOffline());
        // Reads the flag after flipping it, so the check state matches the session.
        putValue(Action.SELECTED_KEY, session.isOffline());
        MainFrame.refresh(owner);
    }
}
