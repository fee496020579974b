/*
 * Opens an ItemView in ViewMode.RISK and otherwise matches ItemImpactAction. Every other argument
 * comes from the owning MainFrame when the action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ItemRiskAction extends ActionBase {

    final MainFrame owner;

    ItemRiskAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new ItemView(
            MainFrame.getDocument(owner), 
            ViewMode.RISK, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
