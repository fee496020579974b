/*
 * Opens an AboutDialog for the owner frame's document on the screen that shows the owner frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ShowAboutAction extends ActionBase {

    final MainFrame owner;

    ShowAboutAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new AboutDialog(MainFrame.getDocument(owner), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
