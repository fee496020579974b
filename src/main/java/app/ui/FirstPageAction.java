/*
 * Selects the tree's first visible row and scrolls it into view.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

class FirstPageAction extends ActionBase {

    final MainFrame owner;

    FirstPageAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        // Row 0 is the top visible row, which is the root only when the root is shown.
        int row = 0;
        tree.setSelectionRow(row);
        tree.scrollRowToVisible(row);
    }
}
