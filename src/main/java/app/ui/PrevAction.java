/*
 * Steps the current view's tree selection back one row, scrolls that row into sight and has the
 * panel update its title. It does nothing when there is no current view, no tree, or no row above.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/** Moves the selection of the current view back to the entry above it. */
class PrevAction extends AbstractAction {
    private final MainWindow2 owner;

    PrevAction(MainWindow2 owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AbstractViewPanel panel = owner.currentPanel();
        if (panel == null) {
            return;
        }
        TreeView tree = panel.getSettings();
        if (tree == null) {
            return;
        }
        // getLeadSelectionRow gives -1 when nothing is selected, so no selection and the top row
        // (0) both stop here; a lead on row 3 moves to row 2.
        int row = tree.getLeadSelectionRow();
        if (row <= 0) {
            return;
        }
        TreePath path = tree.getPathForRow(row - 1);
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        panel.updateTitle();
    }
}
