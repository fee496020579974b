/*
 * Renders hierarchy tree nodes with the default look, then greys the text of a HierarchyNode row
 * whose key group is not a key source of the frame's source. Rows without a key are left as
 * rendered.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class HierarchyCellRenderer extends DefaultTreeCellRenderer {

    final HierarchyFrame owner;

    HierarchyCellRenderer(HierarchyFrame owner) {
        this.owner = owner;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // The super call sets the foreground for every row, so a grey colour set for one row does
        // not carry over to the next.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof DefaultMutableTreeNode
                && ((DefaultMutableTreeNode) value).getUserObject() instanceof HierarchyNode) {
            Group key = HierarchyFrame.getNodeKey(owner, (DefaultMutableTreeNode) value);
            if (key != null && !HierarchyFrame.getSource(owner).hasKeySource(key)) {
                setForeground(Color.GRAY);
            }
        }
        return this;
    }
}
