/*
 * Removes the checklist entries picked in the owner window's tree from the owner's model list. It
 * then marks the window changed and rebuilds its tree, once in all, and only if at least one entry
 * was removed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Takes the selected entries out of the list of a checklist window. */
class DeleteAction2 extends AbstractAction {
    private final BrowserFrame owner;

    DeleteAction2(BrowserFrame owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        // The enabled state is set from the read-only flag only here, so actionPerformed checks
        // the flag again before changing anything.
        setEnabled(!BrowserFrame.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (BrowserFrame.isReadOnly(owner)) {
            return;
        }
        TreePath[] paths = BrowserFrame.getTree(owner).getSelectionPaths();
        // JTree gives null, not an empty array, when nothing is selected.
        if (paths == null || paths.length == 0) {
            return;
        }
        boolean removed = false;
        for (TreePath path : paths) {
            Object entry = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            // Tree nodes that hold something other than an Item3 are skipped, and so are entries
            // no longer in the list, since remove then returns false.
            if (entry instanceof Item3 && BrowserFrame.getModel(owner).getItems().remove(entry)) {
                removed = true;
            }
        }
        if (removed) {
            BrowserFrame.setDirtyFlag(owner, true);
            BrowserFrame.rebuildTree(owner);
        }
    }
}
