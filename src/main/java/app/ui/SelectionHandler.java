/*
 * Each added path of a selection event is treated as a click. A Person node is flipped in the
 * owning dialog's selected set. The root sets all of its direct children at once, checked or
 * unchecked, and deeper nodes are not visited. After the loop the tree's own selection is cleared
 * and the tree repaints, so the renderer shows the state of the set and not the Swing selection.
 */
package app.ui;

import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Check-box behaviour of a selection dialog's profile tree: a click on a profile checks or unchecks
 * it; a click on the root checks all profiles, or clears them when all are checked.
 */
class SelectionHandler implements TreeSelectionListener {
	final SelectionDialog owner;

	SelectionHandler(SelectionDialog owner, SyntheticTagC tag) {
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void valueChanged(TreeSelectionEvent event) {
		JTree tree = SelectionDialog.getTree(owner);
		Set<Object> selected = SelectionDialog.getSelected(owner);
		TreePath[] paths = event.getPaths();
		// A null path array means there is nothing to handle.
		if (paths == null) {
			return;
		}
		for (int i = 0; i < paths.length; i++) {
			// Paths whose selection was removed are skipped, including those from the clearing at
			// the end of this method.
			if (!event.isAddedPath(i)) {
				continue;
			}
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
			Object userObject = node.getUserObject();
			if (userObject instanceof Person) {
				// remove returns false when the profile was absent, so this one call both unchecks
				// a checked profile and decides when to add it.
				if (!selected.remove(userObject)) {
					selected.add(userObject);
				}
			} else if (node.isRoot()) {
				// all starts true. A root without children leaves it true, and the second loop
				// then does nothing.
				boolean all = true;
				for (int c = 0; c < node.getChildCount(); c++) {
					Object child = ((DefaultMutableTreeNode) node.getChildAt(c)).getUserObject();
					all &= selected.contains(child);
				}
				for (int c = 0; c < node.getChildCount(); c++) {
					Object child = ((DefaultMutableTreeNode) node.getChildAt(c)).getUserObject();
					if (all) {
						selected.remove(child);
					} else {
						selected.add(child);
					}
				}
			}
		}
		// Clearing lets the same node be clicked again as a new added path. The removal events
		// this fires carry no added paths, so the loop skips them.
		tree.removeSelectionPaths(tree.getSelectionPaths());
		tree.repaint();
	}
}
