package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.JTree;

class NextPageAction extends ActionBase {

    final MainFrame owner;

    NextPageAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = MainFrame.getTree(owner);
        int row = Math.min(tree.getRowCount() - 1, tree.getLeadSelectionRow() + 1);
        tree.setSelectionRow(row);
        tree.scrollRowToVisible(row);
    }
}
