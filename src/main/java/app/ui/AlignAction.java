/*
 * Calls SettingsFile.importSettings with the main frame's window and open document, then refreshes
 * the frame; it does nothing when no document is open.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlignAction extends AbstractAction {

    final MainFrame owner;

    AlignAction(MainFrame mainFrame, String name) {
        super(Messages2.translate(name));
        owner = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        Session session = MainFrame.getDocument(owner);
        if (session == null) {
            return;
        }
        try {
            // A CancelledException ends the action quietly without a refresh, and any other
            // exception is shown as an error dialog titled after the frame.
            SettingsFile.importSettings(MainFrame.getFrame(owner), session);
            MainFrame.refresh(owner);
        } catch (CancelledException cancelledexception) {
        } catch (Exception exception) {
            Dialogs.showError(MainFrame.getTitle(owner), exception);
        }
    }
}
