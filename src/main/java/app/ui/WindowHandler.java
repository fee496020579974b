/*
 * Handles closing a browser frame. When the frame is not editing, it resets everything; otherwise
 * it asks whether to save or reset.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {

    final BrowserFrame owner;

    WindowHandler(BrowserFrame frame, Object unused) {
        owner = frame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!BrowserFrame.isEditing(owner)) {
            BrowserFrame.resetAll(owner);
            return;
        }
        // Answer 0 saves all and answer 1 resets all. Any other answer does nothing here.
        switch (Dialogs.askConfirm(BrowserFrame.getTitle(owner), BrowserFrame.getFrame(owner).getGraphicsConfiguration())) {
            case 0:
                BrowserFrame.saveAll(owner);
                break;
            case 1:
                BrowserFrame.resetAll(owner);
                break;
            default:
        }
    }
}
