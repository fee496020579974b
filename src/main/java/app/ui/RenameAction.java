/*
 * Finds one selected tree node, reads the current name of its user object, asks for a new name in
 * an input dialog and writes it back, then tells the tree that the node changed. Exactly one of
 * window and handler is set, depending on the constructor used. That choice decides which tree is
 * read, how the selection is found and whether the window's execute runs afterwards.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Renames the selected node of an item tree (group or item) or of a category tree (catalogue).
 */
class RenameAction extends AbstractAction {

	private final DeviceWindow window;
	private final TreeMouseHandler handler;

	private static final String actionName = "";

	RenameAction(DeviceWindow window) {
		this.window = window;
		this.handler = null;
		Messages2.bindLabel(this, actionName);
		setEnabled(!window.isReadOnly());
	}

	RenameAction(TreeMouseHandler handler) {
		this.window = null;
		this.handler = handler;
		Messages2.bindLabel(this, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The window's own tree is used when a window was given; otherwise the handler's tree is
		// used.
		JTree tree = window != null ? window.getTree() : TreeMouseHandler.getTree(handler);
		DefaultMutableTreeNode node = selectedNode(tree);
		if (node == null) {
			return;
		}
		Object obj = node.getUserObject();
		String current;
		if (obj instanceof ProjectNode) {
			current = ((ProjectNode) obj).getLabel();
		} else if (obj instanceof Collapsible) {
			current = ((Collapsible) obj).getName();
		} else if (obj instanceof RuleRegistry && handler != null) {
			current = obj.toString();
		} else {
			return;
		}
		String name = askName(tree, current);
		// Cancelling, entering blank text or keeping the same name leaves the object untouched.
		if (name == null || name.equals(current)) {
			return;
		}
		// The same type tests as above pick the setter, and reaching the last branch means obj is
		// a RuleRegistry.
		if (obj instanceof ProjectNode) {
			((ProjectNode) obj).setLabel(name);
		} else if (obj instanceof Collapsible) {
			((Collapsible) obj).setName(name);
		} else {
			((RuleRegistry) obj).setName(name);
		}
		// A DefaultTreeModel can update just this node's row; other models fall back to
		// treeDidChange on the whole tree.
		if (tree.getModel() instanceof DefaultTreeModel) {
			((DefaultTreeModel) tree.getModel()).nodeChanged(node);
		} else {
			tree.treeDidChange();
		}
		// Only an action built for a window calls execute after the rename.
		if (window != null) {
			window.execute();
		}
	}

	private DefaultMutableTreeNode selectedNode(JTree tree) {
		if (window != null) {
			// With a window, a rename needs exactly one selected node; zero or several give null
			// and the action does nothing.
			List<DefaultMutableTreeNode> nodes = window.getSelectedNodesOf();
			return nodes.size() == 1 ? nodes.get(0) : null;
		}
		TreePath path = tree.getSelectionPath();
		if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
			return null;
		}
		return (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	private static String askName(Component parent, String current) {
		Object answer = JOptionPane.showInputDialog(parent, Messages2.get(actionName), Messages2.get(actionName),
				JOptionPane.PLAIN_MESSAGE, null, null, current);
		if (answer == null) {
			return null;
		}
		// Trimming means an answer of only spaces counts as empty and returns null, like a cancel,
		// while " Pump " becomes "Pump".
		String name = answer.toString().trim();
		return name.isEmpty() ? null : name;
	}
}
