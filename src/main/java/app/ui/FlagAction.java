/*
 * Asks the main frame to confirm closing, passing the graphics configuration of the frame's
 * screen. Without a name, the label becomes the tooltip and the action carries no text.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class FlagAction extends AbstractAction {

    final MainFrame owner;

    FlagAction(MainFrame mainFrame, boolean withName) {
        super();
        owner = mainFrame;
        Messages2.initAction(this, null);
        if (!withName) {
            // The name is read as the tooltip before it is cleared, so this order matters.
            putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
            putValue(Action.NAME, null);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        MainFrame.confirmClose(owner, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
