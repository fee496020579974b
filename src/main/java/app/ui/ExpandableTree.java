package app.ui;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class ExpandableTree extends JTree {
	private ObjectTreeModel model;

	ExpandableTree(ObjectTreeModel model) {
		super(model);
		setCellRenderer(new TreeNodeRenderer2());
		addTreeWillExpandListener(new ExpandGuard());
		this.model = model;
	}
	/** Refreshes the model and expands again the paths that were expanded before. */
	public void expandAll() {
		Enumeration<TreePath> e = this.getExpandedDescendants(new TreePath(model.getRoot()));
		model.refresh();
		if(e != null) {
			while(e.hasMoreElements()) {
				expandPath(e.nextElement());
			}
		}
	}
	void collapseKeyed() {
		for(Map.Entry<Object, TreePath> entry : model.pathsByObject.entrySet()) {
			Object key = entry.getKey();
			TreePath path = entry.getValue();
			if(key instanceof Collapsible) collapsePath(path);
		}
	}
	/**
	* Expands the given rows, or the selected rows, or the root when none is
	* selected, down to the given path depth; deeper nodes are collapsed.
	*/
	public void expandToDepth(int depth, int[] rows, boolean ignored) {
		if(rows == null || rows.length == 0) rows = this.getSelectionRows();
		if(rows == null || rows.length == 0) {
			expandNodeToDepth(new TreePath(model.getRoot()), depth, ignored);
			return;
		}
		TreePath[] target = new TreePath[rows.length];
		for(int i = 0; i < rows.length; i++) {
			target[i] = this.getPathForRow(rows[i]);
		}
		for(int i = 0; i < target.length; i++) {
			expandNodeToDepth(target[i], depth, ignored);
		}

	}
	private void expandNodeToDepth(TreePath path, int depth, boolean ignored) {
		TreeNode4 node = (TreeNode4)path.getLastPathComponent();
		boolean canExpand = path.getPathCount() < depth;
		if(node.isLeaf()) canExpand = false;
		if(canExpand == false) {
			collapsePath(path);	
		} else {
			Iterator<TreeNode4> it = node.childIterator();
			while(it.hasNext()) {
				expandNodeToDepth(path.pathByAddingChild(it.next()),
					depth, ignored);
			}
		}
	}
	public void selectObject(Object object) {
		TreePath path = model.getPath(object);
		if(path != null) {
			addSelectionPath(path);
		}
	}
	/** Expands one level deeper at a time until at least 20 rows show or the row count stops changing. */
	public void fillRows() {
		int count = getRowCount();
		for(int i = 2; count < 20; i++) {
			expandToDepth(i, null, false);
			if(count == getRowCount()) return;
			else count = getRowCount();
		}
	}
}
