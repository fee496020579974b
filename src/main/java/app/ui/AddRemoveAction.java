/*
 * Asks the user for a module name and adds the module to the module graph. It then mirrors the
 * module as a new tree node under the selection or the root, reveals and selects that node, and
 * marks the frame as changed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Adds a new module to the hierarchy, under the selected module or at the top. */
class AddRemoveAction extends AbstractAction {
    private final HierarchyFrame owner;

    AddRemoveAction(HierarchyFrame owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        setEnabled(!HierarchyFrame.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Read-only is checked again here, and not only when enabling in the constructor, so a
        // read-only hierarchy is never changed through this action.
        if (HierarchyFrame.isReadOnly(owner)) {
            return;
        }
        String name = JOptionPane.showInputDialog(HierarchyFrame.getFrame(owner), null, HierarchyFrame.getTitle(owner),
                JOptionPane.PLAIN_MESSAGE);
        // A cancelled dialog gives null, and blank names are rejected; the name is trimmed before
        // use.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        ModuleGraph root = HierarchyFrame.getRoot(owner);
        Group module = root.addModule(name.trim(), null);
        // A null module means the graph added nothing, so the tree is left untouched.
        if (module == null) {
            return;
        }
        CompletionTree tree = HierarchyFrame.getTree(owner);
        // The new node goes under the tree root by default. A selected node whose key is known
        // becomes the parent instead, and the graph moves the module there as well, keeping graph
        // and tree in step.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) HierarchyFrame.getTreeModel(owner).getRoot();
        TreePath selected = tree.getSelectionPath();
        if (selected != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selected.getLastPathComponent();
            Group parentKey = HierarchyFrame.getNodeKey(owner, node);
            if (parentKey != null) {
                root.moveModule(parentKey, module);
                parent = node;
            }
        }
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(new HierarchyNode(module));
        // Inserting at the child count appends after the existing children; insertNodeInto
        // notifies the model's listeners so the tree shows the node.
        HierarchyFrame.getTreeModel(owner).insertNodeInto(child, parent, parent.getChildCount());
        TreePath path = new TreePath(child.getPath());
        // The path is expanded so the node is visible before it is selected.
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        HierarchyFrame.markDirtyOf(owner);
    }
}
