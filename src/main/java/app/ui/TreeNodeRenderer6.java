/*
 * Renders SelectionTree nodes by reusing one StyledLabel that is given the node's NodeState and
 * text. If the value is not a DefaultMutableTreeNode or the state lookup throws, it falls back to
 * a plain JLabel with just the text. Both labels are recolored for selection on each call before
 * either is returned.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer6 implements TreeCellRenderer {
    final SelectionTree tree;
    private final JLabel label;
    private final StyledLabel styledLabel;

    /**
     * The colors set here are only initial values; applySelectionColors overwrites them on each
     * render call.
     */
    TreeNodeRenderer6(SelectionTree tree) {
        this.tree = tree;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(LookAndFeelConfig.getBackgroundColor());
        this.label.setForeground(LookAndFeelConfig.getForegroundColor());
        this.styledLabel = new StyledLabel();
        this.styledLabel.setOpaque(true);
        this.styledLabel.setBackground(LookAndFeelConfig.getBackgroundColor());
        this.styledLabel.setForeground(LookAndFeelConfig.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree treeView, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Both labels are recolored up front because either one may be returned below.
        applySelectionColors(this.styledLabel, selected);
        applySelectionColors(this.label, selected);
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            return renderNode(SelectionTree.nodeState(this.tree, node), value.toString());
        } catch (Exception e) {
            this.label.setText(value.toString());
            return this.label;
        }
    }

    /**
     * Selected cells become white text on blue and return early when getGuards is non-null;
     * otherwise the colors end as dark gray on white.
     */
    private void applySelectionColors(JComponent component, boolean selected) {
        Messages2[] guards = WindowHelper.getGuards();
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (guards != null) {
                return;
            }
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }

    /**
     * One component is handed back for every cell, so it is reconfigured on each call rather than
     * created anew.
     */
    Component renderNode(NodeState state, String text) {
        this.styledLabel.setNodeState(state);
        this.styledLabel.setText(text);
        return this.styledLabel;
    }
}
