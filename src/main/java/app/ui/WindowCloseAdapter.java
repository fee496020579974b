/*
 * Handles closing a browser window. When runCanRevert is false, the window closes without a
 * question. Otherwise the user is asked whether to close or to revert and close.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final BrowserWindow owner;

    WindowCloseAdapter(BrowserWindow window, Object unused) {
        owner = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (!BrowserWindow.runCanRevert(owner)) {
            BrowserWindow.runCloseWindow(owner);
            return;
        }
        // Answer 0 closes and answer 1 reverts, then closes. Any other answer does nothing here.
        switch (Dialogs.askConfirm(BrowserWindow.getFrame(owner).getTitle(), BrowserWindow.getFrame(owner).getGraphicsConfiguration())) {
            case 0:
                BrowserWindow.runCloseWindow(owner);
                break;
            case 1:
                BrowserWindow.runRevertAndClose(owner);
                break;
            default:
        }
    }
}
