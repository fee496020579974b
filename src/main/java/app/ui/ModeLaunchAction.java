/*
 * Opens a ModeView on the document with the integer argument 0. ModeSecondaryLaunchAction builds
 * the same view with 1; the other arguments come from the owning MainFrame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ModeLaunchAction extends ActionBase {

    final MainFrame owner;

    ModeLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new ModeView(
            MainFrame.getDocument(owner), 
            0, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
