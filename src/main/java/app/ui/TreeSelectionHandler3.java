package app.ui;

import java.util.ArrayList;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Ticks or unticks the catalogue clicked in a selection panel: only one with a limit of one, the
 * last ones up to the limit with a greater limit, any number without a limit.
 */
class TreeSelectionHandler3 implements TreeSelectionListener {
	final TreeSelectionPanel owner;

	TreeSelectionHandler3(TreeSelectionPanel owner, SyntheticTagC tag) {
		this.owner = owner;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void valueChanged(TreeSelectionEvent event) {
		JTree tree = TreeSelectionPanel.getTreeOf(owner);
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		if (userObject instanceof Group4) {
			Group4 book = (Group4) userObject;
			Set<Group4> selection = TreeSelectionPanel.getSelectionOf(owner);
			int limit = TreeSelectionPanel.getLimit(owner);
			ArrayList<Group4> last = TreeSelectionPanel.getItemsOf(owner);
			if (limit == 1) {
				selection.clear();
				selection.add(TreeSelectionPanel.setSelected(owner, book));
			} else if (limit > 1 && last != null) {
				if (!last.remove(book))
					last.add(book);
				while (last.size() > limit)
					last.remove(0);
				selection.clear();
				selection.addAll(last);
			} else if (!selection.remove(book)) {
				selection.add(book);
			}
		}
		tree.removeSelectionPaths(tree.getSelectionPaths());
		tree.repaint();
	}
}
