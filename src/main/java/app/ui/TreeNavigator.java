/*
 * Base for tree walkers, providing helpers that step through Swing tree nodes. Other helpers test
 * a Row key's evaluation of an item against one person, two people or every person in the row's
 * session. process and reset are left to subclasses.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class TreeNavigator {

	/**
	 * With b false, returns the next node in preorder. With b true, it skips the subtree and
	 * returns the next sibling of the node or of its nearest ancestor that has one. When the flags
	 * are null it returns the parent, and it returns null past the root.
	 */
	DefaultMutableTreeNode nextNode(DefaultMutableTreeNode node, boolean b) {
		int[] k = AbstractViewPanel.getFlags();
		if (!b) {
			return node.getNextNode();
		} else {
			while (true) {
				DefaultMutableTreeNode t = node.getNextSibling();
				if (t != null)
					return t;
				node = (DefaultMutableTreeNode) node.getParent();
				if (k == null)
					return node;
				if (node == null)
					return null;
			}
		}
	}

	abstract void process(AbstractViewPanel p);

	abstract void reset();

	/**
	 * With flags present, this is true only if evaluate gives exactly 1 for each person, and true
	 * when there are none. With null flags, only the first person is checked, by bit 0, so a
	 * result of 3 passes there.
	 */
	boolean allAllowed(Row r, Item2 c) {
		int[] k = AbstractViewPanel.getFlags();
		Session s = r.getContext();
		for (Person p : s.getProfiles().getPeople()) {
			int x = r.getKey().evaluate(c, p);
			if (k == null)
				return (x & 1) != 0;
			if (x != 1)
				return false;
		}
		return true;
	}

	boolean isAllowed(Row r, Item2 c, Person p) {
		int x = r.getKey().evaluate(c, p);
		return (x == 1);
	}

	boolean areAllowed(Row r, Item2 item, Person p1, Person p2) {
		// The second person is evaluated only if the first gives exactly 1.
		if (r.getKey().evaluate(item, p1) != 1)
			return false;
		return r.getKey().evaluate(item, p2) == 1;
	}

}
