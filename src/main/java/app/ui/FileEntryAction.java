/*
 * Menu action that opens a recent entry. A File is opened through FileDialogs.open, and any other
 * entry is cast to FileDialogs and used directly. If the owner frame has no document, the result
 * is loaded into that frame; otherwise a new frame is created. A busy cursor is shown while this
 * runs.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

class FileEntryAction extends AbstractAction {

    final MainFrame owner;

    private final Object entry;

    FileEntryAction(MainFrame mainFrame, Object recent) {
        super(String.valueOf(recent));
        owner = mainFrame;
        entry = recent;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        GraphicsConfiguration graphicsConfig = MainFrame.getFrame(owner).getGraphicsConfiguration();
        FileDialogs dialogs = entry instanceof File ? FileDialogs.open((File) entry, graphicsConfig) : (FileDialogs) entry;
        // No dialogs object or no handler means nothing was opened, so the action ends without a
        // message.
        if (dialogs == null || dialogs.getHandler() == null) {
            return;
        }
        DocumentBase document = dialogs.getHandler();
        BusyCursor.setBusy(MainFrame.getFrame(owner));
        try {
            if (MainFrame.getDocument(owner) == null) {
                MainFrame.openDocument(owner, document, graphicsConfig);
            } else {
                new MainFrame(document, graphicsConfig);
            }
        } catch (CancelledException cancelledexception) {
        } catch (Exception exception) {
            // Errors other than cancellation are shown in a dialog titled with the frame's title.
            Dialogs.showError(MainFrame.getTitle(owner), exception);
        } finally {
            // Cleared in finally so the cursor is restored even when opening fails.
            BusyCursor.clearBusy(MainFrame.getFrame(owner));
        }
    }
}
