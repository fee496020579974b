/*
 * Opens a DetailPanel2 for the owner's document with the MainFrame, a description of the
 * triggering event and the main frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class DetailPanel2LaunchAction extends ActionBase {

    final MainFrame owner;

    DetailPanel2LaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new DetailPanel2(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
