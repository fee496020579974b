/*
 * Swing action that sets a CompletionTree to mode 1 and then clears its selection, labeled through
 * Messages2.configureAction.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetSelectionAction extends AbstractAction {

	private final CompletionTree tree;

	ResetSelectionAction(CompletionTree tree) {
		this.tree = tree;
		Messages2.configureAction(this, null, "1", null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The mode is set before the selection is cleared.
		this.tree.setMode(1);
		this.tree.clearSelection();
	}
}
