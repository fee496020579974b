package app.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Moves a module in the module graph when its node is inserted elsewhere in
 * the tree (a drop); the removal half of a move needs nothing.
 */
class ModuleTreeListener implements TreeModelListener {

    private final ModuleGraph root;

    ModuleTreeListener(ModuleGraph root) {
        this.root = root;
    }

    private static Group moduleOf(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            Object user = ((DefaultMutableTreeNode) node).getUserObject();
            if (user instanceof HierarchyNode) return ((HierarchyNode) user).getNode();
        }
        return null;
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        Group parent = moduleOf(e.getTreePath().getLastPathComponent());
        Object[] children = e.getChildren();
        int[] indices = e.getChildIndices();
        if (children == null) return;
        for (int i = 0; i < children.length; i++) {
            Group module = moduleOf(children[i]);
            if (module != null) {
                root.insertModule(indices == null ? -1 : indices[i], parent, module);
            }
        }
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }
}
