/*
 * Opens a DeviceWindow over the owner frame's document, with the frame's self reference, a
 * description of the triggering event and the frame's screen.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

class ShowCommentAction extends ActionBase {

    final MainFrame owner;

    ShowCommentAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        // Read when the action fires, so the window follows the owner frame if that frame has
        // moved to another screen.
        GraphicsConfiguration graphicsConfiguration = MainFrame.getFrame(owner).getGraphicsConfiguration();
        new DeviceWindow(MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, actionevent, new String[0]), graphicsConfiguration);
    }
}
