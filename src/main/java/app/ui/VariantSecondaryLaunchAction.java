/*
 * Opens a VariantView with the integer argument 1 where VariantLaunchAction passes 0. The
 * document, MainFrame, frame and graphics configuration come from the owner.
 */
package app.ui;

import java.awt.event.ActionEvent;

class VariantSecondaryLaunchAction extends ActionBase {

    final MainFrame owner;

    VariantSecondaryLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new VariantView(
            MainFrame.getDocument(owner), 
            1, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
