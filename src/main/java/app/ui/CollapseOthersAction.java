/*
 * Collapses each visible branch of a hierarchy window's tree whose path is neither a selected path
 * nor above one, then makes each selected path visible again. With no selection, every row below
 * the root is collapsed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/**
 * Collapses every branch of a hierarchy window's tree except the ones leading to the selection.
 */
class CollapseOthersAction extends AbstractAction {

    private final HierarchyFrame owner;

    CollapseOthersAction(HierarchyFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CompletionTree tree = HierarchyFrame.getTree(owner);
        TreePath[] selected = tree.getSelectionPaths();
        // Rows are walked from the bottom up, so collapsing one does not shift the indexes of the
        // rows still to visit. Row 0, the root, is never collapsed.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            TreePath path = tree.getPathForRow(row);
            if (!leadsToSelection(path, selected)) {
                tree.collapsePath(path);
            }
        }
        if (selected != null) {
            for (TreePath path : selected) {
                tree.makeVisible(path);
            }
        }
    }

    private static boolean leadsToSelection(TreePath path, TreePath[] selected) {
        if (selected == null) return false;
        for (TreePath s : selected) {
            // isDescendant is true when s equals path or lies below it, so /a stays open when /a/b
            // is selected.
            if (path.isDescendant(s)) return true;
        }
        return false;
    }
}
