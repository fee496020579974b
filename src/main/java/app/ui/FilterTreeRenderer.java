/*
 * Renders filter tree rows. A node whose user object is a Scheme is drawn as a check box, ticked
 * when the owning FilterPanel's selected set contains that scheme. Every other node, and any value
 * that is not a DefaultMutableTreeNode, is drawn as a plain label showing its toString. One label
 * and one check box are reused for all rows, so each call recolors both and resets text and tick
 * before returning one.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class FilterTreeRenderer
implements TreeCellRenderer {
    private final JLabel label;
    private final JCheckBox checkBox;
    final FilterPanel owner;

    /**
     * The look-and-feel colors set here are overwritten by applyColors on the first render.
     */
    FilterTreeRenderer(FilterPanel owner) {
        this.owner = owner;
        this.label = new JLabel();
        this.label.setOpaque(true);
        this.label.setBackground(LookAndFeelConfig.getBackgroundColor());
        this.label.setForeground(LookAndFeelConfig.getForegroundColor());
        this.checkBox = new JCheckBox();
        this.checkBox.setOpaque(true);
        this.checkBox.setBackground(LookAndFeelConfig.getBackgroundColor());
        this.checkBox.setForeground(LookAndFeelConfig.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Both components are recolored on every call because the same instances serve every row,
        // and colors left from the previous row would otherwise show.
        this.applyColors(this.checkBox, selected);
        this.applyColors(this.label, selected);
        try {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
            Object userObject = treeNode.getUserObject();
            if (userObject instanceof Scheme) {
                Scheme schemeElement = (Scheme)userObject;
                // The tick is read from the owner's set on each paint, so a repaint after the set
                // changes is enough to update it.
                this.checkBox.setSelected(FilterPanel.getSelectedSet(this.owner).contains(schemeElement));
                this.checkBox.setText(value.toString());
                return this.checkBox;
            }
        } catch (Exception userObject) {
            // fall back to the plain label
        }
        this.label.setText(value.toString());
        return this.label;
    }

    /**
     * Unselected rows always end up dark gray on white; selected rows are first given white on
     * blue.
     */
    private void applyColors(JComponent component, boolean selected) {
        boolean keys = WindowHelper.getKeys() != null;
        if (selected) {
            component.setBackground(Color.blue);
            component.setForeground(Color.white);
            if (keys) return;
        }
        component.setBackground(Color.white);
        component.setForeground(Color.darkGray);
    }
}
