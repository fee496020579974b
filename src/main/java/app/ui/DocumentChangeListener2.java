package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listens for document changes
 * 
 * Notifies editor of changes
 */
class DocumentChangeListener2 implements DocumentListener {
	final ProfileEditor editor;

	/**
	 * Constructs a document change listener.
	 * 
	 * @param editor_
	 *            the referenced editor.
	 */
	DocumentChangeListener2(ProfileEditor editor_) {
		editor = editor_;
	}

	/**
	 * Responds to document insert update.
	 * 
	 * @param e
	 *            the document event.
	 */
	public void insertUpdate(DocumentEvent e) {
		editor.markChanged();
	}

	/**
	 * Responds to document removal update.
	 * 
	 * @param e
	 *            the document event.
	 */
	public void removeUpdate(DocumentEvent e) {
		editor.markChanged();
	}

	/**
	 * Responds to changed update.
	 * 
	 * @param e
	 *            the document event.
	 */
	public void changedUpdate(DocumentEvent e) {
		editor.markChanged();
	}

}
