package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RecentAction extends AbstractAction {

    final MainFrame owner;

    RecentAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, "MainFrame.addRecent");
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null || session.getCurrentSource() == null) {
            return;
        }
        RecentFiles.addEntry(session.getCurrentSource());
        ClearRecentAction.fillMenu(owner);
    }
}
