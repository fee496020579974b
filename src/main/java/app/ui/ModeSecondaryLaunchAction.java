/*
 * Opens a ModeView with the integer argument 1 where ModeLaunchAction passes 0. The document,
 * MainFrame, frame and graphics configuration are taken from the owner.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ModeSecondaryLaunchAction extends ActionBase {

    final MainFrame owner;

    ModeSecondaryLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new ModeView(
            MainFrame.getDocument(owner), 
            1, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
