/*
 * Handles presses on a CategoryTree. It selects the row under the cursor; a left press near the
 * row's left edge toggles the item, a double left click expands or collapses the node, and a right
 * press opens a menu. When RuleRegistry.getContext() returns null, each button stops after its
 * first action, and otherwise the later actions run as well.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeMouseHandler extends MouseAdapter {
    private CategoryTree tree;
    private JPopupMenu backgroundMenu;
    private JPopupMenu popupMenu;
    private final boolean readOnly;

    public TreeMouseHandler(boolean readOnly, CategoryTree tree){
        this.readOnly = readOnly;
        this.tree = tree;
        this.popupMenu = new JPopupMenu();
        // A read-only handler leaves the node menu empty and offers only AddAction2 in the
        // background menu.
        if (!readOnly) {
            popupMenu.add(new RemoveAction2(this));
            popupMenu.add(new RenameAction(this));
        }
        this.backgroundMenu = new JPopupMenu();
        backgroundMenu.add(new AddAction2(this));
        if (!readOnly) {
            backgroundMenu.add(new RemoveAction2(this));
            backgroundMenu.add(new RenameAction(this));
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        Messages2[] mSave = RuleRegistry.getContext();
        int row = tree.getRowForLocation(x, y);
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return;
        }
        Rectangle bounds = tree.getRowBounds(row);
        // The handle is a square as wide as the row is tall: with bounds.x 20 and height 16, a
        // press at x 30 gives offset 10 and counts, while x 40 gives 20 and does not.
        boolean inHandle = (x - bounds.x) < bounds.height;
        tree.setSelectionPath(path);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        Object obj = node.getUserObject();
        tree.setSelectionRow(row);
        if (SwingUtilities.isLeftMouseButton(e)) {
            if (inHandle) {
                handleNode(obj);
                if (mSave == null) {
                    return;
                }
            }
            if (e.getClickCount() > 1) {
                tree.toggleExpanded(node);
            }
            if (mSave == null) {
                return;
            }
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            // Nodes whose user object is a RuleRegistry get the node menu, and other nodes get the
            // background menu.
            if (obj instanceof RuleRegistry) {
                popupMenu.show(tree, x, y);
                if (mSave == null) {
                    return;
                }
            }
            backgroundMenu.show(tree, x, y);
        }
    }

    private void handleNode(Object obj) {
        // Exceptions, including a failed cast for user objects that are not Item2, are swallowed,
        // so such presses fail silently.
        if (readOnly) return;
        try {
            Item2 cat = (Item2) obj;
            tree.toggleItem(cat);
            tree.treeDidChange();
        } catch (Exception ignored) {
        }
    }
    static CategoryTree getTree(TreeMouseHandler h) {
        return h.tree;
    }
}
