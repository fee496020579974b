/*
 * Selects the tree's last visible row in the main window and scrolls it into view.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

class LastPageAction extends ActionBase {

    final MainFrame owner;

    LastPageAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        // The count covers only visible rows, so this is the last row shown, not the last node.
        int row = tree.getRowCount() - 1;
        tree.setSelectionRow(row);
        tree.scrollRowToVisible(row);
    }
}
