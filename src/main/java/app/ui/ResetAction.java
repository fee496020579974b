/*
 * Collapses a JTree down to its top row, clears its selection and scrolls to the first row. The
 * tree comes through a supplier from either a MainFrame or a SelectionDialog. The MainFrame form
 * goes through ActionBase's actionPerformed, while the dialog form skips it and calls run
 * directly.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.JTree;

class ResetAction extends ActionBase {

    final MainFrame owner;
    private final Supplier<JTree> trees;

    ResetAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
        trees = () -> MainFrame.getTree(owner);
    }

    /** Collapses the item tree of the dialog and clears its selection. */
    ResetAction(SelectionDialog dialog) {
        super(null, null);
        owner = null;
        trees = () -> SelectionDialog.getItemList(dialog);
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a MainFrame owner, ActionBase's handling is bypassed.
        if (owner == null) {
            run(e);
            return;
        }
        super.actionPerformed(e);
    }

    @Override
    void run(ActionEvent e) {
        JTree tree = trees.get();
        // Rows are walked from the last one upward, so collapsing a row never shifts the rows
        // still to visit. Row 0 stays open: with 5 visible rows, rows 4 down to 1 are collapsed.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
        tree.clearSelection();
        tree.scrollRowToVisible(0);
    }
}
