/*
 * Paints tree rows whose node holds a JCheckBox or JRadioButton by returning that very button, so
 * the row shows the button's current selected state. Any other row is drawn by one shared opaque
 * label in the look-and-feel colours. The selected and focus arguments are not used.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class CheckBoxTreeCellRenderer implements TreeCellRenderer {

    private final JLabel label;

    CheckBoxTreeCellRenderer() {
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(LookAndFeelConfig.getBackgroundColor());
        label.setForeground(LookAndFeelConfig.getForegroundColor());
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        // A value that is not a DefaultMutableTreeNode fails the cast and falls through to the
        // label.
        try {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();
            if (obj instanceof JCheckBox) {
                return (JCheckBox) obj;
            }
            if (obj instanceof JRadioButton) {
                return (JRadioButton) obj;
            }
        } catch (Exception e) {
            // ignored
        }
        label.setText(value.toString());
        return label;
    }
}
