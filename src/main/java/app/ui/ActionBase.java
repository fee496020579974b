/*
 * Base for main-frame actions: they do nothing without an open document, and otherwise run their
 * work under a busy cursor, showing any exception as an error dialog titled after the frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

abstract class ActionBase extends AbstractAction {

    private final MainFrame frame;

    ActionBase(MainFrame mainFrame, String name) {
        super(name);
        frame = mainFrame;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        if (MainFrame.getDocument(frame) == null) {
            return;
        }
        BusyCursor.setBusy(MainFrame.getFrame(frame));
        try {
            run(actionevent);
        } catch (Exception exception) {
            Dialogs.showError(MainFrame.getTitle(frame), exception);
        } finally {
            // Cleared in finally, so a failing action cannot leave the cursor busy.
            BusyCursor.clearBusy(MainFrame.getFrame(frame));
        }
    }

    void run(ActionEvent actionevent) {
        performAction(actionevent);
    }

    void performAction(ActionEvent actionevent) {
        // Subclasses override run or performAction; if neither is overridden, this exception is
        // shown as the error.
        throw new UnsupportedOperationException(getClass().getName());
    }
}
