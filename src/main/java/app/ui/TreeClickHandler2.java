/*
 * Listens for mouse presses on the owner's tree. It finds the row under the pointer, selects that
 * path and runs the node label's action, passing the label as the event source and its text as the
 * command.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeClickHandler2 extends MouseAdapter {
	final TreeBuilder2 owner;

	private TreeClickHandler2(TreeBuilder2 owner) {
		this.owner = owner;
	}

	TreeClickHandler2(TreeBuilder2 owner, SyntheticTagA tag) {
		this(owner);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		int row = TreeBuilder2.getTree(this.owner).getRowForLocation(x, y);
		TreePath path = TreeBuilder2.getTree(this.owner).getPathForRow(row);

		try {
			// A press outside any row yields no path and is ignored.
			if (path == null) {
				return;
			}

			// A user object that is not a NodeLabel, or a failing action, throws here, and the
			// empty catch swallows it.
			Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			TreeBuilder2.getTree(this.owner).setSelectionPath(path);
			NodeLabel label = (NodeLabel) obj;
			NodeLabel.getAction(label).actionPerformed(new ActionEvent(label, 1, label.toString()));
		} catch (Exception ignored) {
		}

	}
}
