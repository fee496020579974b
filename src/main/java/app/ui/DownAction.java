/*
 * On action, finds the tree's selected node. Unless nothing is selected, the node is the root or
 * it is already the last child, it removes the node and reinserts it one place further down
 * through the tree model, so that model listeners see both changes. It then selects the node again
 * at its new path.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Moves the selected entry of a selection dialog's tree one place down among its siblings.
 */
class DownAction extends AbstractAction {
	private final SelectionDialog owner;

	DownAction(SelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTree tree = SelectionDialog.getTree(owner);
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		if (parent == null)
			return;
		int index = parent.getIndex(node);
		// Reinserting at index + 1 after the removal puts the node after its former next sibling:
		// children A, B, C with A at index 0 become B, A, C.
		if (index >= parent.getChildCount() - 1)
			return;
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		model.removeNodeFromParent(node);
		model.insertNodeInto((MutableTreeNode) node, parent, index + 1);
		TreePath moved = new TreePath(node.getPath());
		tree.setSelectionPath(moved);
		tree.scrollPathToVisible(moved);
	}
}
