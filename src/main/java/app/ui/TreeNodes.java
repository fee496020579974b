package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** Tree nodes that show a text of their own, and the place a node moves to. */
class TreeNodes {
	static DefaultMutableTreeNode create(Object userObject, final String text) {
		return new DefaultMutableTreeNode(userObject) {
			@Override
			public String toString() {
				return text;
			}
		};
	}

	/** The node's place one step up among its siblings, or null when it is already the first. */
	static NodeInfo infoOf(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
		if (parent == null) {
			return null;
		}
		int index = parent.getIndex(node) - 1;
		return index < 0 ? null : new NodeInfo(parent, index);
	}
}
