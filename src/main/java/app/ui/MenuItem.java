/*
 * Expands every branch below the selected node of the window's tree when the entry is chosen, and
 * does nothing when no node is selected.
 */
package app.ui;

import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Menu entry of a group in the item tree: shows all items of the selected group, every level expanded. */
class MenuItem extends JMenuItem {
    final DeviceWindow owner;

    MenuItem(DeviceWindow owner) {
        super(Messages2.get((String) null, TextCase.Sentence));
        this.owner = owner;
        addActionListener(e -> expandSelected());
    }

    private void expandSelected() {
        CompletionTree tree = DeviceWindow.getTree(owner);
        TreePath path = tree.getSelectionPath();
        if (path == null) {
            return;
        }
        // The tree's nodes must be DefaultMutableTreeNode, since any other node type fails this
        // cast.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // Depth-first order visits children before their parent, and expandPath also opens
        // collapsed ancestors, so the whole subtree ends up open.
        Enumeration<?> nodes = node.depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode each = (DefaultMutableTreeNode) nodes.nextElement();
            // Leaves are skipped because expanding one has no effect.
            if (!each.isLeaf()) {
                tree.expandPath(new TreePath(each.getPath()));
            }
        }
    }
}
