/*
 * Opens a FileTransferDialog for the owner frame's document on the frame's screen, passing false
 * where ImportFileAction passes true.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ExportFileAction extends ActionBase {

    final MainFrame owner;

    ExportFileAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new FileTransferDialog(MainFrame.getDocument(owner), false, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
