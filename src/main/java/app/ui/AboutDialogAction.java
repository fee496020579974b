/*
 * Opens the about dialog with no session, and so without a title, on the screen of the frame fixed
 * at construction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Shows the about dialog over the given frame. */
class AboutDialogAction extends AbstractAction {
    private final JFrame frame;

    AboutDialogAction(JFrame frame) {
        this.frame = frame;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        new AboutDialog(null, frame.getGraphicsConfiguration());
    }
}
