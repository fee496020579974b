/*
 * Brings the message log window to the front when the action runs, and does nothing while
 * MessageLog has no frame; the action's name is set through Messages2.initAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the window of the program's message log. */
class LogAction extends AbstractAction {

    LogAction(DeviceWindow owner) {
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFrame frame = MessageLog.getFrame();
        if (frame == null) {
            return;
        }
        frame.setVisible(true);
        frame.toFront();
    }
}
