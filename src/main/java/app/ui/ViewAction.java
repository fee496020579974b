package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

class ViewAction extends AbstractAction {

    final MainFrame owner;

    private final int mode;

    ViewAction(MainFrame mainFrame, int i) {
        super();
        owner = mainFrame;
        mode = i;
        Messages2.initAction(this, i == 1 ? "MainFrame.viewSecondary" : "MainFrame.viewPrimary");
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        GraphicsConfiguration graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
        try {
            DocumentBase document = session.getLoader().choose(mode, graphicsConfig);
            if (document != null) {
                new MainFrame(document, graphicsConfig);
            }
        } catch (CancelledException cancelledexception) {
        } catch (IOException ioexception) {
            Dialogs.showException(session, MainFrame.getTitle(owner), ioexception);
        }
    }
}
