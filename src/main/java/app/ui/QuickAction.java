/*
 * Action that opens a project for the frame's current document with a busy cursor shown meanwhile.
 * On success it puts the new source in the status and refreshes the frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class QuickAction extends AbstractAction {

    final MainFrame owner;

    QuickAction(MainFrame mainFrame) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        // Without a document there is nothing to open.
        if (session == null) {
            return;
        }
        BusyCursor.setBusy(MainFrame.getFrame(owner));
        // The finally block clears the busy cursor even when opening fails or throws.
        try {
            if (session.openProject(MainFrame.getFrame(owner).getGraphicsConfiguration())) {
                MainFrame.setStatus(owner, session.getCurrentSource());
                MainFrame.refresh(owner);
            }
        } finally {
            BusyCursor.clearBusy(MainFrame.getFrame(owner));
        }
    }
}
