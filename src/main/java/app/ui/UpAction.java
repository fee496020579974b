/*
 * Swing action that moves the lead selection of the SelectionDialog's tree up one row and scrolls
 * that row into view.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/** Moves the selection of the dialog's tree one row up. */
class UpAction extends AbstractAction {
	final SelectionDialog owner;

	UpAction(SelectionDialog owner) {
		super("\u25b2");
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JTree tree = SelectionDialog.getTree(owner);
		int row = tree.getLeadSelectionRow();
		// Row 0, or no selection (row -1), leaves the selection as it is.
		if (row > 0) {
			tree.setSelectionRow(row - 1);
			tree.scrollRowToVisible(row - 1);
		}
	}
}
