package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ToggleAction extends AbstractAction {

    final MainFrame owner;

    ToggleAction(MainFrame mainFrame, boolean offline) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, "MainFrame.offline");
        putValue(Action.SELECTED_KEY, offline);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        session.setOffline(!session.isOffline());
        putValue(Action.SELECTED_KEY, session.isOffline());
        MainFrame.refresh(owner);
    }
}
