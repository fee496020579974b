/*
 * Opens an OutlineWindow over the owner frame's document, with the frame's self reference, a
 * description of the triggering event and the frame's screen.
 */
package app.ui;

import java.awt.event.ActionEvent;

class OpenViewerAction extends ActionBase {
    final MainFrame owner;

    OpenViewerAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new OutlineWindow(MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, actionevent, new String[0]), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
