/*
 * Walks a hierarchy window's tree depth first and collects each non-root node whose key the
 * session no longer has a source for. It then removes those nodes through the tree model, so the
 * model's listeners are told. Nothing happens in a read-only window, and the window is marked
 * dirty only when at least one node was collected.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Takes every module that no longer has a source (shown greyed) out of a hierarchy window's tree.
 */
class ClearDeletedAction extends AbstractAction {

    private final HierarchyFrame owner;

    ClearDeletedAction(HierarchyFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (HierarchyFrame.isReadOnly(owner)) return;
        DefaultTreeModel model = HierarchyFrame.getTreeModel(owner);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        Session session = HierarchyFrame.getSource(owner);
        // Nodes are gathered first and removed afterwards, because removing them during the
        // enumeration would change the tree being walked.
        List<DefaultMutableTreeNode> deleted = new ArrayList<>();
        Enumeration<?> nodes = root.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node == root) continue;
            Group key = HierarchyFrame.getNodeKey(owner, node);
            // A node whose key is null is kept, whatever its source.
            if (key != null && !session.hasKeySource(key)) {
                deleted.add(node);
            }
        }
        for (DefaultMutableTreeNode node : deleted) {
            // removeNodeFromParent rejects a node without a parent, so any node already detached
            // from the tree is skipped.
            if (node.getParent() != null) {
                model.removeNodeFromParent(node);
            }
        }
        if (!deleted.isEmpty()) {
            HierarchyFrame.markDirtyOf(owner);
        }
    }
}
