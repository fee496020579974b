package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class ModeAction extends AbstractAction {

    final MainFrame owner;

    ModeAction(MainFrame mainFrame, boolean withName) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, "MainFrame.mode");
        if (!withName) {
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
            putValue(Action.NAME, null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        GraphicsConfiguration graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
        if (!session.isReadOnlyState()) {
            if (MainFrame.hasChanges(owner) && !session.openProject(graphicsConfig)) {
                return;
            }
            session.setReadOnly(true);
            MainFrame.refresh(owner);
            return;
        }
        DocumentBase document = session.getCurrentSource();
        if (document == null) {
            return;
        }
        try {
            MainFrame.openDocument(owner, document, graphicsConfig);
        } catch (CancelledException cancelledexception) {
        } catch (Exception exception) {
            Dialogs.showError(MainFrame.getTitle(owner), exception);
        }
    }
}
