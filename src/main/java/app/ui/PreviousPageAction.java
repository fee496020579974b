/*
 * Action that selects the row above the tree's lead selection and scrolls it into view.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

class PreviousPageAction extends ActionBase {

    final MainFrame owner;

    PreviousPageAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        // Clamped at 0, so with no selection (lead -1) or the top row selected, row 0 is selected.
        int row = Math.max(0, tree.getLeadSelectionRow() - 1);
        tree.setSelectionRow(row);
        tree.scrollRowToVisible(row);
    }
}
