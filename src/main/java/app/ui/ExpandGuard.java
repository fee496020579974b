package app.ui;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

/**
 * Keeps the root of a tree open: the other nodes open and close freely.
 */
class ExpandGuard implements TreeWillExpandListener {

	public void treeWillExpand(TreeExpansionEvent event) {
	}

	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		if (event.getPath().getPathCount() == 1) {
			throw new ExpandVetoException(event);
		}
	}
}
