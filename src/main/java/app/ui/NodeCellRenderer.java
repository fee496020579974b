package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Shows the action tree: groups in bold, entries whose action is disabled greyed.
 */
class NodeCellRenderer extends DefaultTreeCellRenderer
{
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		Object user = ((DefaultMutableTreeNode)value).getUserObject();
		if(user instanceof NodeLabel)
		{
			var item = (NodeLabel)user;
			var action = NodeLabel.getAction(item);
			setFont(tree.getFont().deriveFont(item.isGroup() ? Font.BOLD : Font.PLAIN));
			setEnabled(action == null || action.isEnabled());
		}
		return this;
	}
}
