package app.ui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows each item of an item tree as a check box with its label.
 */
class ItemRenderer extends JCheckBox implements TreeCellRenderer {

	ItemRenderer() {
		setOpaque(false);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		setText(String.valueOf(value));
		setSelected(value instanceof ItemNode && ((ItemNode) value).isChecked());
		setFont(tree.getFont());
		setForeground(tree.getForeground());
		return this;
	}
}
