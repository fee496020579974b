/*
 * Turns a click on a node of the owner's tree into a doClick on the button held in that node's
 * CheckboxNodeData, then repaints so the new state shows. Clicks are ignored while the owner is
 * disabled, off any node, or on nodes holding other data.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Clicking a node of a checkable option tree ticks or unticks its check box or radio button. */
class TreeMouseListener2 extends MouseAdapter {
    private final CheckableOptionTree owner;
    private final JTree tree;

    TreeMouseListener2(CheckableOptionTree owner, JTree tree) {
        this.owner = owner;
        this.tree = tree;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (!owner.isEnabled()) {
            return;
        }
        TreePath path = tree.getPathForLocation(event.getX(), event.getY());
        if (path == null) {
            return;
        }
        // Every node is taken to be a DefaultMutableTreeNode; any other node type fails this cast.
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (data instanceof CheckboxNodeData) {
            ((CheckboxNodeData) data).box.doClick();
            tree.repaint();
        }
    }
}
