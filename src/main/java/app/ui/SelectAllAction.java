/*
 * Runs a select-all step that depends on the window. For a browser window it selects every visible
 * row of the left tree; for MainWindow2 it asks the current panel to select all.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/** Selects every entry of the window's view. */
class SelectAllAction extends AbstractAction {
    private final Runnable work;

    /** Selects every row of the left tree. */
    SelectAllAction(BrowserWindow owner) {
        this(() -> {
            JTree tree = BrowserWindow.getLeftTree(owner);
            // Row count covers only visible rows, so children of collapsed nodes are not selected;
            // an empty tree is left unchanged.
            if (tree.getRowCount() > 0) {
                tree.setSelectionInterval(0, tree.getRowCount() - 1);
            }
        });
    }

    SelectAllAction(MainWindow2 owner) {
        this(() -> owner.currentPanel().selectAll());
    }

    private SelectAllAction(Runnable work) {
        this.work = work;
        Messages2.initAction(this, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        work.run();
    }
}
