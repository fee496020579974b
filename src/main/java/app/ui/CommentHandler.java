package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Keeps the comments written on the entries of the documents of a session, and shows the editor
 * for one of them.
 */
class CommentHandler {
	private final Map<List<Object>, String> comments = new HashMap<>();

	/**
	 * Shows the comment of the entry in the document (for the profile, if one is given), lets it be
	 * changed when editable, and tells whether it was confirmed.
	 */
	void show(Session session, Item2 item, CommentKind kind, Group document, Person profile, boolean editable,
			Consumer<Boolean> done, GraphicsConfiguration gc) {
		List<Object> key = Arrays.asList(kind, document, item, profile);
		JTextArea text = new JTextArea(comments.getOrDefault(key, ""), 10, 50);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setEditable(editable && Session.isSafe(session));
		int answer = JOptionPane.showConfirmDialog(Messages2.parentOf(gc), new JScrollPane(text), item.getTitle(),
				text.isEditable() ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE);
		boolean confirmed = answer == JOptionPane.OK_OPTION && text.isEditable();
		if (confirmed) {
			if (text.getText().trim().isEmpty())
				comments.remove(key);
			else
				comments.put(key, text.getText());
		}
		done.accept(confirmed);
	}
}
