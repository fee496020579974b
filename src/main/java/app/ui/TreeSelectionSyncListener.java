/*
 * Keeps the selected-item collection of a TreeEditorWindow in step with clicks on its tree. Each
 * added node is looked up in the window's node-to-items map, and its whole item collection is
 * toggled: removed when all of it is already selected, added otherwise. The tree's own selection
 * is then cleared and repainted, so the same node can be clicked again.
 */
package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionSyncListener implements TreeSelectionListener {
    final TreeEditorWindow owner;

    /**
     * Private, so other classes must use the constructor that takes a SyntheticTagC.
     */
    private TreeSelectionSyncListener(TreeEditorWindow owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        Messages2[] guards = WindowHelper.getGuards();
        TreePath[] paths = event.getPaths();
        if (paths == null) {
            return;
        }
        int i = 0;
        while (i < paths.length) {
            try {
                if (event.isAddedPath(i)) {
                    DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) paths[i]
                            .getLastPathComponent();
                    Collection items = (Collection) TreeEditorWindow.nodeItems(owner).get(lastPathComponent);
                    // Example: the node has items X and Y and only X is selected, so containsAll
                    // fails and both are added; the next click on the node removes both.
                    if (TreeEditorWindow.selectedItems(owner).containsAll(items)) {
                        TreeEditorWindow.selectedItems(owner).removeAll(items);
                        if (guards == null) {
                            TreeEditorWindow.selectedItems(owner).addAll(items);
                        }
                    } else {
                        TreeEditorWindow.selectedItems(owner).addAll(items);
                    }
                }
            } catch (Exception e) {
                // An exception while toggling is logged, so the selection is still cleared for
                // this path.
                Log.log((Object) e);
            }
            TreeEditorWindow.treeOf(owner).removeSelectionPaths(TreeEditorWindow.treeOf(owner).getSelectionPaths());
            TreeEditorWindow.treeOf(owner).repaint();
            i++;
            if (guards == null) {
                break;
            }
        }
    }

    TreeSelectionSyncListener(TreeEditorWindow owner, SyntheticTagC marker) {
        this(owner);
    }
}
