package app.ui;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree over DefaultMutableTreeNodes whose user objects are the items shown.
 */
public class CompletionTree extends JTree {
	private final Session session;

	public CompletionTree(DefaultMutableTreeNode root) {
		this(null, root);
	}

	public CompletionTree(Session session, DefaultMutableTreeNode root) {
		super(new DefaultTreeModel(root));
		this.session = session;
		setRootVisible(true);
		setShowsRootHandles(true);
	}


	/** Sets up the tree for use: root shown expanded, first row selected. */
	public void initialize() {
		setMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		expandRow(0);
		if (getSelectionCount() == 0 && getRowCount() > 0) {
			setSelectionRow(0);
		}
	}

	public void setMode(int mode) {
		getSelectionModel().setSelectionMode(mode);
	}

	/** Tells the model that the nodes changed and keeps the expanded paths. */
	public void refresh() {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		Enumeration<TreePath> expanded = getExpandedDescendants(new TreePath(root.getPath()));
		model.reload();
		if (expanded != null) {
			while (expanded.hasMoreElements()) {
				expandPath(expanded.nextElement());
			}
		}
	}

	/** The node that holds the given object, or null. */
	public DefaultMutableTreeNode nodeFor(Object item) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		Enumeration<?> e = root.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			Object o = node.getUserObject();
			if (o == item || (o != null && o.equals(item))) {
				return node;
			}
		}
		return null;
	}

	public DefaultMutableTreeNode findNode(Object item) {
		return nodeFor(item);
	}

	/** The node that holds the given object; one is added under the root when there is none. */
	public DefaultMutableTreeNode findOrCreateNode(Object item) {
		DefaultMutableTreeNode node = nodeFor(item);
		if (node == null) {
			DefaultTreeModel model = (DefaultTreeModel) getModel();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
			node = new DefaultMutableTreeNode(item);
			model.insertNodeInto(node, root, root.getChildCount());
		}
		return node;
	}

	/** Selects the node that holds the given object and scrolls it into view. */
	public void selectItem(Object item) {
		DefaultMutableTreeNode node = nodeFor(item);
		if (node == null) return;
		TreePath path = new TreePath(node.getPath());
		addSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Expands the given rows, or the selected rows, or the root when none is
	 * selected, down to the given path depth; deeper nodes are collapsed.
	 */
	public void expandLevels(int depth, int[] rows, boolean ignored) {
		if (rows == null || rows.length == 0) rows = getSelectionRows();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
		if (rows == null || rows.length == 0) {
			expandToDepth(new TreePath(root.getPath()), depth);
			return;
		}
		TreePath[] target = new TreePath[rows.length];
		for (int i = 0; i < rows.length; i++) {
			target[i] = getPathForRow(rows[i]);
		}
		for (TreePath path : target) {
			if (path != null) expandToDepth(path, depth);
		}
	}

	/** Expands the given rows (or the selection, or the root) to the given depth. */
	public void applyToRows(int depth, int[] rows, boolean inverted) {
		expandLevels(depth, rows, inverted);
	}

	private void expandToDepth(TreePath path, int depth) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node.isLeaf()) return;
		if (path.getPathCount() > depth) {
			collapsePath(path);
			return;
		}
		expandPath(path);
		for (int i = 0; i < node.getChildCount(); i++) {
			expandToDepth(path.pathByAddingChild(node.getChildAt(i)), depth);
		}
	}
}
