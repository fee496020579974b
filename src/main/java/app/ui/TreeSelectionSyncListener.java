package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeSelectionSyncListener implements TreeSelectionListener {
    final CheckedNodeMap owner;

    private TreeSelectionSyncListener(CheckedNodeMap owner) {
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
                    Collection items = (Collection) CheckedNodeMap.nodeItems(owner).get(lastPathComponent);
                    if (CheckedNodeMap.selectedItems(owner).containsAll(items)) {
                        CheckedNodeMap.selectedItems(owner).removeAll(items);
                        if (guards == null) {
                            CheckedNodeMap.selectedItems(owner).addAll(items);
                        }
                    } else {
                        CheckedNodeMap.selectedItems(owner).addAll(items);
                    }
                }
            } catch (Exception e) {
                Log.log((Object) e);
            }
            CheckedNodeMap.treeOf(owner).removeSelectionPaths(CheckedNodeMap.treeOf(owner).getSelectionPaths());
            CheckedNodeMap.treeOf(owner).repaint();
            i++;
            if (guards == null) {
                break;
            }
        }
    }

    TreeSelectionSyncListener(CheckedNodeMap owner, SyntheticTagC marker) {
        this(owner);
    }
}
