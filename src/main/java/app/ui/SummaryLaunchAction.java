/*
 * Opens a SummaryView for the owner's document with the MainFrame, an event description and the
 * frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class SummaryLaunchAction extends ActionBase {

    final MainFrame owner;

    SummaryLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new SummaryView(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
