/*
 * Opens a FullReport for the owner frame's document on the screen that shows the owner frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ShowHistoryAction extends ActionBase {

    final MainFrame owner;

    ShowHistoryAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new FullReport(MainFrame.getDocument(owner), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
