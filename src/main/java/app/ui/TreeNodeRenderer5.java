/*
 * Draws JTree cells with one shared checkbox and one shared label that are reused for every cell.
 * A DefaultMutableTreeNode whose user object is a Group4 is drawn as the checkbox, ticked when the
 * owner's selection contains that object. Every other value is drawn as the label. Colours and
 * text are reset on each call, because the same components serve every row.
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

class TreeNodeRenderer5 implements TreeCellRenderer {
	private final JLabel label;
	private final JCheckBox checkBox;
	final TreeSelectionPanel owner;

	/**
	 * The colours set here are replaced by applyColors on each render call.
	 */
	TreeNodeRenderer5(TreeSelectionPanel owner_) {
		owner = owner_;
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(LookAndFeelConfig.getBackgroundColor());
		label.setForeground(LookAndFeelConfig.getForegroundColor());
		checkBox = new JCheckBox();
		checkBox.setOpaque(true);
		checkBox.setBackground(LookAndFeelConfig.getBackgroundColor());
		checkBox.setForeground(LookAndFeelConfig.getForegroundColor());
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		applyColors(checkBox, sel);
		applyColors(label, sel);
		// A value that is not a DefaultMutableTreeNode makes the cast throw; the exception is
		// swallowed and the cell falls back to the label.
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object obj = node.getUserObject();
			if (obj instanceof Group4) {
				Group4 sel_ = (Group4)obj;
				// The tick mirrors the owner's current selection on every render; it is never
				// stored in the checkbox between calls.
				checkBox.setSelected(owner.getSelection().contains(sel_));
				checkBox.setText(value.toString());
				return checkBox;
			}
		} catch (Exception ex) {
			// ignore
		}
		label.setText(value.toString());
		return label;
	}

	/**
	 * A selected cell gets white text on blue. Any other cell gets dark gray text on white.
	 */
	private void applyColors(JComponent component, boolean tog) {
		Messages2[] ms3 = WindowHelper.getGuardKeys();
		if (tog) {
			component.setBackground(Color.blue);
			component.setForeground(Color.white);
			if (ms3 != null)
				return;
		}
		component.setBackground(Color.white);
		component.setForeground(Color.darkGray);
	}
}
