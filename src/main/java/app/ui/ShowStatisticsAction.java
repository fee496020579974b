/*
 * Opens a SummaryReport2 for the owner frame's document on the screen that shows the owner frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ShowStatisticsAction extends ActionBase {

    final MainFrame owner;

    ShowStatisticsAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new SummaryReport2(MainFrame.getDocument(owner), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
