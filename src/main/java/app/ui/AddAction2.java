/*
 * Context-menu action of a category tree: it takes the item held by the selected node and selects
 * it in the tree.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Puts the selected category on the item. */
class AddAction2 extends AbstractAction {
    private final TreeMouseHandler handler;

    private static final String actionName = "";

    AddAction2(TreeMouseHandler handler) {
        this.handler = handler;
        Messages2.bindLabel(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CategoryTree tree = TreeMouseHandler.getTree(handler);
        TreePath path = tree.getSelectionPath();
        // Does nothing without a selection, or when the last path element is not a
        // DefaultMutableTreeNode.
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return;
        }
        Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        // Only nodes whose user object is an Item2 are acted on; other contents are ignored.
        if (!(obj instanceof Item2)) {
            return;
        }
        tree.selectItem((Item2) obj);
        // Tells the tree its contents changed, so it lays out and repaints again.
        tree.treeDidChange();
    }
}
