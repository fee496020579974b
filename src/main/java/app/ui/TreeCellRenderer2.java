/*
 * Renders category tree rows. A node whose user object is an Item2 is drawn with one shared check
 * box, its text taken from the item and its tick from the tree controller's selection. Any other
 * value falls back to the default label renderer.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/** Draws each category of a category tree as a check box that shows whether it is selected. */
class TreeCellRenderer2 extends DefaultTreeCellRenderer {
    private final CategoryTree tree;
    /**
     * One check box is reused for every row, which works only because text, tick and colour are
     * all set again on each call.
     */
    private final JCheckBox checkBox = new JCheckBox();

    TreeCellRenderer2(CategoryTree tree) {
        this.tree = tree;
        // Not opaque, so the check box does not paint its own background over the tree's.
        checkBox.setOpaque(false);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree jtree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Unwraps DefaultMutableTreeNode, so both wrapped and plain Item2 values are drawn as
        // check boxes.
        Object item = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : value;
        if (!(item instanceof Item2)) {
            return super.getTreeCellRendererComponent(jtree, value, selected, expanded, leaf, row, hasFocus);
        }
        checkBox.setText(item.toString());
        checkBox.setSelected(CategoryTree.getController(tree).isSelected((Item2) item));
        // Follows the default renderer's text colours, so a selected row reads the same as other
        // trees.
        checkBox.setForeground(selected ? getTextSelectionColor() : getTextNonSelectionColor());
        return checkBox;
    }
}
