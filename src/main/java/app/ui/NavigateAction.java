package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NavigateAction extends AbstractAction {

    final MainFrame owner;

    private final int mode;

    NavigateAction(MainFrame mainFrame, int i) {
        super();
        owner = mainFrame;
        mode = i;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        GraphicsConfiguration graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
        if (session.openProjectMode(mode, graphicsConfig)) {
            MainFrame.setStatus(owner, session.getCurrentSource());
            MainFrame.refresh(owner);
        }
    }
}
