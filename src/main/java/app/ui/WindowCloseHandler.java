/*
 * Hands a main frame's close request to MainFrame.confirmClose. It passes the graphics
 * configuration of the window being closed.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

    final MainFrame owner;

    WindowCloseHandler(MainFrame mainFrame, Object unused) {
        owner = mainFrame;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        MainFrame.confirmClose(owner, e.getWindow().getGraphicsConfiguration());
    }
}
