package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves the edits of a profile editor or of an item dialog and closes it.
 */
class SaveButton extends AbstractAction {
	private static final String actionName = "";

	private final Runnable save;

	SaveButton(ProfileEditor editor) {
		save = () -> ProfileEditor.saveOf(editor);
		Messages2.bindLabel(this, actionName);
	}

	SaveButton(ItemEditDialog editor) {
		save = () -> ItemEditDialog.saveFrom(editor);
		Messages2.bindLabel(this, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		save.run();
	}
}
