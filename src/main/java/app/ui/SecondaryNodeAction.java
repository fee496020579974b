package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

/** Popup action of the outline tree: collapses the selected rows, leaving the rows above them open. */
class SecondaryNodeAction extends AbstractAction {
	private final TreePopupListener owner;

	SecondaryNodeAction(TreePopupListener owner) {
		super(Messages2.get(""));
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CompletionTree tree = TreePopupListener.getTree(owner);
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || TreePopupListener.getSelectedNode(owner) == null) {
			return;
		}
		for (TreePath path : paths) {
			tree.collapsePath(path);
		}
	}
}
