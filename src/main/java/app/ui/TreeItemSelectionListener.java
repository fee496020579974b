/*
 * Turns clicks in a SelectionTree into bulk changes to its set of selected FillSpec leaves. For
 * each added path, SelectionTree.nodeState decides the direction, and a recursive walk adds or
 * removes every leaf under the node. The tree's own selection is then cleared and repainted, so
 * the state lives only in the set.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeItemSelectionListener implements TreeSelectionListener {
    final SelectionTree tree;

    TreeItemSelectionListener(SelectionTree tree) {
        this.tree = tree;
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
            // When getGuards returned null the method returns here, so no path is handled and the
            // selection is not cleared.
            if (guards == null) {
                return;
            }
            if (event.isAddedPath(i)) {
                DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) paths[i]
                        .getLastPathComponent();

                // A node already in state Y passes false and has its leaves removed; any other
                // state passes true and has them added.
                updateSubtree(lastPathComponent, SelectionTree.nodeState(this.tree, lastPathComponent) != NodeState.Y);
            }
            i++;
            if (guards == null) {
                break;
            }
        }
        this.tree.removeSelectionPaths(this.tree.getSelectionPaths());
        this.tree.repaint();
    }

    /**
     * A leaf (no children) carries its FillSpec as user object and is added or removed; when
     * selecting, a leaf with another user object throws ClassCastException at the cast. An inner
     * node recurses into its children, going past the first child only when getGuards is non-null.
     */
    private void updateSubtree(DefaultMutableTreeNode node, boolean selected) {
        Messages2[] guards = WindowHelper.getGuards();
        if (node.getChildCount() == 0) {
            Object userObject = node.getUserObject();
            if (selected) {
                SelectionTree.selectedOf(this.tree).add((FillSpec) userObject);
                if (guards == null) {
                    SelectionTree.selectedOf(this.tree).remove(userObject);
                }
            } else {
                SelectionTree.selectedOf(this.tree).remove(userObject);
            }
            if (guards != null) {
                return;
            }
        }
        int childCount = node.getChildCount();
        int i = 0;
        while (i < childCount) {
            updateSubtree((DefaultMutableTreeNode) node.getChildAt(i), selected);
            i++;
            if (guards == null) {
                break;
            }
        }
    }

    /**
     * Delegates to the one-argument constructor.
     */
    TreeItemSelectionListener(SelectionTree tree, AccessMarker marker) {
        this(tree);
    }
}
