package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the editor for the comment written on an entry of a document, kept in the session's notes.
 */
class CommentHandler {
	/**
	 * Shows the comment of the entry in the document (for the profile, if one is given), lets it be
	 * changed when editable, and tells whether it was confirmed.
	 */
	void show(Session session, Item2 item, CommentKind kind, Group document, Person profile, boolean editable,
			Consumer<Boolean> done, GraphicsConfiguration gc) {
		String comment = session.getBackups().getText(document, item, profile);
		JTextArea text = new JTextArea(comment == null ? "" : comment, 10, 50);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(editable && Session.isSafe(session));
		int answer = JOptionPane.showConfirmDialog(Messages2.parentOf(gc), new JScrollPane(text), item.getTitle(),
				text.isEditable() ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
		boolean confirmed = answer == JOptionPane.OK_OPTION && text.isEditable();
		if (confirmed)
			session.getBackups().store(document, item, profile, text.getText());
		done.accept(confirmed);
	}
}
