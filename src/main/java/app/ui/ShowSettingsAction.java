/*
 * Opens a SheetExporter for the owner frame's document on the screen that shows the owner frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ShowSettingsAction extends ActionBase {
    final MainFrame owner;

    ShowSettingsAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new SheetExporter(MainFrame.getDocument(owner), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
