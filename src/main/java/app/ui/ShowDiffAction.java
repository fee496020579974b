/*
 * Opens a SummaryReport for the owner frame's document on the screen that shows the owner frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ShowDiffAction extends ActionBase {

    final MainFrame owner;

    ShowDiffAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new SummaryReport(MainFrame.getDocument(owner), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
