/*
 * Opens a TableDialog for the owner's document with the MainFrame, an event description and the
 * frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ListingLaunchAction extends ActionBase {

    final MainFrame owner;

    ListingLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new TableDialog(
            MainFrame.getDocument(owner),
            MainFrame.getSelf(owner),
            MainFrame.describeEventFor(owner, e),
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
