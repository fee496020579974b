package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Opens the comment editor for the item under the mouse in a tree table.
 */
class CommentAction extends AbstractAction {
	private final TableMouseHandler handler;

	CommentAction(TableMouseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		TableMouseHandler.openCommentOf(handler);
	}
}
