/*
 * Turns clicks in a SelectionTree3 into check-box toggles on its selected set. Each newly added
 * path whose node holds a Group flips that group's membership. A node holding a ModuleGraph adds
 * all ordered modules, unless all are already present, in which case it removes them all. The
 * tree's selection is then cleared and repainted, so no highlight stays and clicking the same row
 * again fires a new event.
 */
package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Listener for checkbox tree selection events.
 */

class TreeSelectionHandler
implements TreeSelectionListener {
    /**
     * The ordered modules are taken once at construction and used for the select-all toggle.
     */
    private Collection<Group> keys;
    final SelectionTree3 owner;

    private TreeSelectionHandler(SelectionTree3 owner, Session context) {
        this.owner = owner;
        this.keys = context.getProjectFiles().getOrderedModules();
    }

    @Override
    public void valueChanged(TreeSelectionEvent event) {
        boolean keys = WindowHelper.getKeys() != null;
        TreePath[] selectionPaths = event.getPaths();
        // Null paths mean there is nothing to toggle.
        if (selectionPaths == null) {
            return;
        }
        int cnt = 0;
        while (cnt < selectionPaths.length) {
            try {
                if (!keys) {
                    return;
                }
                // Only added paths toggle; removed paths, such as those made by clearing the
                // selection below, change nothing.
                if (event.isAddedPath(cnt)) {
                    TreePath path = selectionPaths[cnt];
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
                    Object userObject = treeNode.getUserObject();
                    if (userObject instanceof Group) {
                        Group key = (Group)userObject;
                        if (SelectionTree3.getSelectedSet(this.owner).contains(key)) {
                            SelectionTree3.getSelectedSet(this.owner).remove(key);
                            if (!keys) {
                                SelectionTree3.getSelectedSet(this.owner).add(key);
                            }
                        } else {
                            SelectionTree3.getSelectedSet(this.owner).add(key);
                        }
                    }
                    if (userObject instanceof ModuleGraph) {
                        // toggles the whole module set at once
                        if (SelectionTree3.getSelectedSet(this.owner).containsAll(this.keys)) {
                            SelectionTree3.getSelectedSet(this.owner).removeAll(this.keys);
                            if (!keys) {
                                SelectionTree3.getSelectedSet(this.owner).addAll(this.keys);
                            }
                        } else {
                            SelectionTree3.getSelectedSet(this.owner).addAll(this.keys);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one path is logged and the loop moves on to the next.
                Log.record(e);
            }
            ++cnt;
            if (!keys) {
                break;
            }
        }
        // Clearing the selection lets a later click on the same row register as an added path
        // again.
        this.owner.removeSelectionPaths(this.owner.getSelectionPaths());
        this.owner.repaint();
    }

    /**
     * The SyntheticTagC parameter is never read; this constructor only opens the private one to
     * callers in the package.
     */
    TreeSelectionHandler(SelectionTree3 owner, Session context, SyntheticTagC tag) {
        this(owner, context);
    }
}
