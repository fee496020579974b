/*
 * Opens a ValueTablePanel for the owner's document with the MainFrame, an event description and
 * the main frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ValueTableLaunchAction extends ActionBase {

    final MainFrame owner;

    ValueTableLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new ValueTablePanel(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
