/*
 * Opens a SyncWindow with the MainFrame as its completion target, unlike MainWindow3LaunchAction,
 * which passes a retrying callback.
 */
package app.ui;

import java.awt.event.ActionEvent;

class SyncLaunchAction extends ActionBase {

    final MainFrame owner;

    SyncLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new SyncWindow(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
