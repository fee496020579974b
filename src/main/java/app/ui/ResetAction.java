package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

class ResetAction extends ActionBase {

    final MainFrame owner;

    ResetAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        tree.clearSelection();
        tree.scrollRowToVisible(0);
    }
}
