/*
 * Swing action whose label is bound through Messages2 when it is built; when fired, it passes the
 * dialog it was built with to ItemEditDialog.cancelFrom.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes an item dialog without saving its edits.
 */
class CancelButton extends AbstractAction {
	private static final String actionName = "";

	private final ItemEditDialog editor;

	CancelButton(ItemEditDialog editor) {
		this.editor = editor;
		Messages2.bindLabel(this, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ItemEditDialog.cancelFrom(editor);
	}
}
