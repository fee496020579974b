/*
 * Calls TableExporter2.exportItems for the owner frame's document on the frame's screen, with the
 * three other arguments null.
 */
package app.ui;

import java.awt.event.ActionEvent;

class PrintAllAction extends ActionBase {

    final MainFrame owner;

    PrintAllAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        TableExporter2.exportItems(null, MainFrame.getDocument(owner), null, null, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
