package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** Builds the tree of a project's items, each under its parent item. */
class ListFactory {

	static DefaultMutableTreeNode create(Session model) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(model);
		for (ProjectNode node : new ItemRepository(model).getTopLevelNodes()) {
			root.add(create(node));
		}
		return root;
	}

	private static DefaultMutableTreeNode create(ProjectNode node) {
		DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
		for (ProjectNode child : node.getChildren()) {
			result.add(create(child));
		}
		return result;
	}
}
