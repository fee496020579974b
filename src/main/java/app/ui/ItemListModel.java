package app.ui;

import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** The tree of a project's items in which the items for a selection are chosen. */
class ItemListModel extends JTree {

	ItemListModel(DefaultMutableTreeNode root) {
		super(root);
		setRootVisible(false);
		setShowsRootHandles(true);
	}

	void setSelectionMode(int mode) {
		getSelectionModel().setSelectionMode(mode);
	}

	/** Selects every item on the given level of the tree, the top items being level 1. */
	void select(int level) {
		clearSelection();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		Enumeration<?> e = root.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getLevel() == level) {
				TreePath path = new TreePath(node.getPath());
				makeVisible(path);
				addSelectionPath(path);
			}
		}
	}

	/** The items of the selected rows. */
	Set<ProjectNode> getSelected() {
		Set<ProjectNode> result = new LinkedHashSet<>();
		TreePath[] paths = getSelectionPaths();
		if (paths == null)
			return result;
		for (TreePath path : paths) {
			Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (value instanceof ProjectNode)
				result.add((ProjectNode) value);
		}
		return result;
	}
}
