/*
 * An action that hands the editor it was built for to ProfileEditor.closeOf.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes a profile editor without saving.
 */
class CloseButton extends AbstractAction {
	private final ProfileEditor editor;

	CloseButton(ProfileEditor editor) {
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ProfileEditor.closeOf(editor);
	}
}
