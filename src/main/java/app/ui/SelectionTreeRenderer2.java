package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows the catalogues of a selection panel as check boxes, ticked when chosen.
 */
class SelectionTreeRenderer2 implements TreeCellRenderer {
	private final JLabel label = new JLabel();
	private final JCheckBox checkBox = new JCheckBox();
	final TreeSelectionPanel owner;

	SelectionTreeRenderer2(TreeSelectionPanel owner) {
		this.owner = owner;
		label.setOpaque(true);
		checkBox.setOpaque(true);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
		if (userObject instanceof Group4) {
			checkBox.setSelected(TreeSelectionPanel.getSelectionOf(owner).contains(userObject));
			checkBox.setText(value.toString());
			checkBox.setBackground(selected ? Color.BLUE : Color.WHITE);
			checkBox.setForeground(selected ? Color.WHITE : Color.BLACK);
			return checkBox;
		}
		label.setText(value.toString());
		label.setBackground(selected ? Color.BLUE : Color.WHITE);
		label.setForeground(selected ? Color.WHITE : Color.BLACK);
		return label;
	}
}
