/*
 * Opens a VariantView on the document with the integer argument 0. VariantSecondaryLaunchAction
 * passes 1, and the remaining arguments come from the owning MainFrame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class VariantLaunchAction extends ActionBase {

    final MainFrame owner;

    VariantLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new VariantView(
            MainFrame.getDocument(owner), 
            0, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
