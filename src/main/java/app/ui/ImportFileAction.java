/*
 * Opens a FileTransferDialog for the owner frame's document on the frame's screen, passing true
 * where ExportFileAction passes false.
 */
package app.ui;

import java.awt.event.ActionEvent;

class ImportFileAction extends ActionBase {

    final MainFrame owner;

    ImportFileAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new FileTransferDialog(MainFrame.getDocument(owner), true, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
