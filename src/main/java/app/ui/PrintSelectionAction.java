/*
 * Makes the same exportItems call as PrintAllAction; the casts on the null arguments bind it to
 * the overload taking DatabaseDialect, Iterable and List.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

class PrintSelectionAction extends ActionBase {
    final MainFrame owner;

    PrintSelectionAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        TableExporter2.exportItems((DatabaseDialect) null, MainFrame.getDocument(owner), (Iterable) null, (List) null, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
