/*
 * Renders a node whose user object is CheckboxNodeData as that node's own check box or radio
 * button; any other node gets the default label.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the check box or radio button of a CheckableOptionTree node, and plain text for label nodes.
 */
class CheckboxRenderer extends DefaultTreeCellRenderer {
    /**
     * The owning option tree; inside the render method the parameter named tree is the JTree and
     * shadows this field.
     */
    private final CheckableOptionTree tree;

    CheckboxRenderer(CheckableOptionTree tree, Object unused) {
        this.tree = tree;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            Object data = ((DefaultMutableTreeNode) value).getUserObject();
            if (data instanceof CheckboxNodeData) {
                CheckboxNodeData node = (CheckboxNodeData) data;
                // The box follows the option tree's enabled state on every paint, so disabling the
                // tree greys all its boxes.
                node.box.setEnabled(this.tree.isEnabled());
                return node.box;
            }
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
