/*
 * Walks the hierarchy tree depth first and gathers every non-root node whose key has no source in
 * the session. It then removes each gathered node from the hierarchy root and from the tree model,
 * and marks the frame dirty if anything was removed. Gathering is done before removing, so the
 * enumeration does not run over a tree that is changing.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Removes from the hierarchy the modules whose source no longer exists.
 */
class RemoveDeletedAction extends AbstractAction {

    final HierarchyFrame owner;

    RemoveDeletedAction(HierarchyFrame owner) {
        this.owner = owner;
        setEnabled(!HierarchyFrame.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The enabled state is set only in the constructor, so read-only is checked again here.
        if (HierarchyFrame.isReadOnly(owner)) return;
        DefaultTreeModel model = HierarchyFrame.getTreeModel(owner);
        Session session = HierarchyFrame.getSource(owner);
        List<DefaultMutableTreeNode> deleted = new ArrayList<>();
        // The depth-first enumeration visits children before their parent, so descendants are
        // gathered ahead of their ancestors.
        Enumeration<TreeNode> all = ((DefaultMutableTreeNode) model.getRoot()).depthFirstEnumeration();
        while (all.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) all.nextElement();
            if (node.isRoot()) continue;
            Group key = HierarchyFrame.getNodeKey(owner, node);
            // Nodes without a key are kept.
            if (key != null && !session.hasKeySource(key)) deleted.add(node);
        }
        for (DefaultMutableTreeNode node : deleted) {
            // removeNodeFromParent needs a parent, so a node that is no longer attached is
            // skipped.
            if (node.getParent() == null) continue;
            HierarchyFrame.getRoot(owner).removeModule(HierarchyFrame.getNodeKey(owner, node));
            model.removeNodeFromParent(node);
        }
        if (!deleted.isEmpty()) HierarchyFrame.markDirtyOf(owner);
    }
}
