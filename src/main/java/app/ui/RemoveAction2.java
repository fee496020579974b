/*
 * Reads the last node of the tree's selection path and acts on its user object. An Item2 is
 * deselected alone, a RuleRegistry clears every top column of the tree's controller, and anything
 * else ends the action. The tree is told it changed only after a deselection.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Takes the selected category, or on the catalogue's node all chosen categories, off the item. */
class RemoveAction2 extends AbstractAction {
    private final TreeMouseHandler handler;

    private static final String actionName = "";

    RemoveAction2(TreeMouseHandler handler) {
        this.handler = handler;
        Messages2.bindLabel(this, actionName);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CategoryTree tree = TreeMouseHandler.getTree(handler);
        TreePath path = tree.getSelectionPath();
        // No selection, or a last component that is not a DefaultMutableTreeNode, leaves the tree
        // untouched.
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return;
        }
        Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (obj instanceof Item2) {
            tree.deselectItem((Item2) obj);
        } else if (obj instanceof RuleRegistry) {
            CategorySelection chosen = CategoryTree.getController(tree);
            // Re-reads the top columns after each pass and repeats until none are left, so columns
            // still present after a pass are deselected as well.
            while (!chosen.getTopColumns().isEmpty()) {
                for (Item2 column : chosen.getTopColumns()) {
                    tree.deselectItem(column);
                }
            }
        } else {
            return;
        }
        tree.treeDidChange();
    }
}
