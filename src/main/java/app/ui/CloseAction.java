package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Close the current edit session.
 */
@SuppressWarnings("serial")
class CloseAction extends AbstractAction {

	/**
	 * Action key for the closeAction.
	 */
	private static final String actionName;

	static {
		// decodes the action key
		final char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do {
			final int mask;
			switch (index % 7) {
			case 0:
				mask = 55;
				break;
			case 1:
				mask = 118;
				break;
			case 2:
				mask = 105;
				break;
			case 3:
				mask = 91;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 20;
				break;
			default:
				mask = 73;
				break;
			}
			chars[index] = (char) (chars[index] ^ (97 ^ mask));
			index++;
		} while (index < chars.length);
		actionName = new String(chars).intern();
	}

	/**
	 * The current edit session.
	 */
	final EditSession editSession;

	/**
	 * Initialize the action.
	 *
	 * @param session
	 *            the current edit session
	 */
	CloseAction(final EditSession session) {
		editSession = session;

		Messages2.initAction(this, actionName);
		setEnabled(!EditSession.isReadOnly(session));
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		EditSession.getDialog(editSession).dispose();
		EditSession.setDialog(editSession, null);
		EditSession.setContent(editSession, null);
		EditSession.update(editSession);
	}

}
