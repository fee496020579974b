package app.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the check box or radio button of a CheckableChoiceTree node, and plain text for label nodes.
 */
class ChoiceRenderer extends DefaultTreeCellRenderer {

    ChoiceRenderer(Object unused) {
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            Object data = ((DefaultMutableTreeNode) value).getUserObject();
            if (data instanceof ChoiceNodeData) {
                return ((ChoiceNodeData) data).box;
            }
        }
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
}
