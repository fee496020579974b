/*
 * Static helpers for a JTree shown next to a JTable whose rows follow the tree's rows. They set up
 * the tree's display and tooltips, make nodes holding given user objects visible, and select or
 * scroll to the table row of a tree path.
 */
package app.ui;

import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class ComponentUtil {

    private ComponentUtil() {
    }

    public static void configure(JTree tree, boolean rootHandles) {
        tree.setShowsRootHandles(rootHandles);
        // A row height of zero makes JTree ask the renderer for each row's height.
        tree.setRowHeight(0);
        // A toggle click count of zero stops clicks from expanding or collapsing nodes.
        tree.setToggleClickCount(0);
        // JTree shows renderer tooltips only after it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
    }

    public static void setIndent(JTree tree, int indent) {
        // Indents are set only for a BasicTreeUI; other UIs keep their own.
        if (tree.getUI() instanceof BasicTreeUI) {
            BasicTreeUI ui = (BasicTreeUI) tree.getUI();
            ui.setLeftChildIndent(indent);
            ui.setRightChildIndent(indent);
        }
    }

    public static void markSelected(JTree tree, Set<?> values) {
        Object root = tree.getModel().getRoot();
        if (!(root instanceof DefaultMutableTreeNode)) {
            return;
        }
        Enumeration<?> nodes = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (values.contains(node.getUserObject())) {
                // makeVisible expands the node's ancestors without selecting anything; a root that
                // is not a DefaultMutableTreeNode skips the whole walk.
                tree.makeVisible(new TreePath(node.getPath()));
            }
        }
    }

    public static void selectPath(TreePath path, List<?> rows, JTree tree, JTable table) {
        // The row list, when given, decides the row by the path's last node; the tree's own row is
        // used only when that node is not in the list.
        int row = rows == null ? -1 : rows.indexOf(path.getLastPathComponent());
        if (row < 0) {
            row = tree.getRowForPath(path);
        }
        // A row outside the table, such as a collapsed path giving -1, leaves the selection
        // unchanged.
        if (row < 0 || row >= table.getRowCount()) {
            return;
        }
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
    }

    public static void scrollToPath(TreePath path, int column, JTree tree, JTable table) {
        int row = tree.getRowForPath(path);
        if (row < 0 || row >= table.getRowCount()) {
            return;
        }
        // The target column is scrolled into view as well as the row.
        table.scrollRectToVisible(table.getCellRect(row, column, true));
    }
}
