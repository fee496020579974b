package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

/** Where a tree node goes when it is moved: its parent and its index there. */
class NodeInfo {
	final DefaultMutableTreeNode parent;
	final int index;

	NodeInfo(DefaultMutableTreeNode parent, int index) {
		this.parent = parent;
		this.index = index;
	}
}
