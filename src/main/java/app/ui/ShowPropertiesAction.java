/*
 * Shows the PropertiesDialog for the owner's document, passing the frame itself rather than its
 * screen configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ShowPropertiesAction extends ActionBase {

    final MainFrame owner;

    ShowPropertiesAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        PropertiesDialog.show(MainFrame.getDocument(owner), MainFrame.getFrame(owner));
    }
}
