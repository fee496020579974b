/*
 * An action that, when run, opens a HierarchyFrame over the main frame's document. It passes the
 * frame itself, a description of the triggering event, and the frame's graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class HierarchyLaunchAction extends ActionBase {

    final MainFrame owner;

    HierarchyLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new HierarchyFrame(
            MainFrame.getDocument(owner), 
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
