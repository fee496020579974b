/*
 * Handles single left clicks on the filter tree. Category nodes toggle one or more of the owner's
 * planes, sources and phases groups, while group, tag and person nodes are added to or removed
 * from the owner's selected set. The tree is then told to update.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Handles mouse interactions over the FilterTree.
 */
class TreeMouseHandler2 extends MouseAdapter {
	TreeMouseHandler2(final FilterTree owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		int[] flags = AbstractViewPanel.getFlags();
		if (!SwingUtilities.isLeftMouseButton(event))
			return;
		// Only the first press of a multi-click is handled, so the second press of a double click
		// does not undo the first.
		if (event.getClickCount() > 1)
			return;
		int x = event.getX();
		int y = event.getY();
		int row = FilterTree.getTree(owner).getRowForLocation(x, y);
		TreePath path = FilterTree.getTree(owner).getPathForRow(row);
		if (path == null)
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object user = node.getUserObject();
		if (user instanceof NodeType) {
			done: {
				phases: {
					sources: {
						// kindIndex maps the node type to a case. When getFlags is non-null, case
						// 1 toggles all three groups, 2 toggles planes, 3 sources and 4 phases,
						// and any other case toggles nothing; the labeled breaks skip the toggles
						// that follow.
						switch (NodeKindMap.kindIndex[((NodeType) user).ordinal()]) {
						case 1:
							owner.togglePlanes();
							owner.toggleSources();
							owner.togglePhases();
							if (flags == null)
								break;
							break done;
						case 2:
							break;
						case 3:
							break sources;
						case 4:
							break phases;
						default:
							break done;
						}
						owner.togglePlanes();
						if (flags != null)
							break done;
					}
					owner.toggleSources();
					if (flags != null)
						break done;
				}
				owner.togglePhases();
			}
			if (flags != null) {
				FilterTree.getTree(owner).treeDidChange();
				return;
			}
		}
		if (user instanceof Group || user instanceof Tag || user instanceof Person) {
			// Clicking a node that is already selected removes it from the selection; otherwise it
			// is added.
			if (FilterTree.getSelected(owner).contains(user)) {
				FilterTree.getSelected(owner).remove(user);
				if (flags == null)
					FilterTree.getSelected(owner).add(user);
			} else
				FilterTree.getSelected(owner).add(user);
		}
		// treeDidChange makes the tree update its layout and repaint after the toggle.
		FilterTree.getTree(owner).treeDidChange();
	}

	final FilterTree owner;
}
