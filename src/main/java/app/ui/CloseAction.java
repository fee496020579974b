/*
 * Builds the close action for an edit session or one of several window kinds. Each window
 * constructor wraps that window's close logic in a Runnable and hands it, with a null session, to
 * the private constructor. actionPerformed runs that Runnable when one is set, and otherwise
 * disposes and clears the edit session's dialog. Most window variants check for pending changes
 * and then ask Dialogs.askConfirm, where answers 0 and 1 pick different follow-ups.
 */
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
		// The guard keeps the do-while from reading chars[0] when the array has no elements.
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
			// The mask cycles through seven values by index mod 7, so index 8 uses the case 1 mask
			// of 118 and flips bits with 97 ^ 118.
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
	 * Closes a window other than an edit session.
	 */
	private final Runnable closer;

	/**
	 * Initialize the action.
	 *
	 * @param session
	 *            the current edit session
	 */
	CloseAction(final EditSession session) {
		editSession = session;
		closer = null;

		Messages2.initAction(this, actionName);
		// Only this constructor sets the enabled state, from the session's read-only flag.
		setEnabled(!EditSession.isReadOnly(session));
	}

	CloseAction(final HierarchyFrame window) {
		// The session is null here, so actionPerformed always takes the closer path for this
		// window.
		this(null, () -> {
			if (!HierarchyFrame.isDirtyOf(window)) {
				HierarchyFrame.reloadTreeOf(window);
				return;
			}
			// Answer 0 saves, answer 1 reloads the tree, and any other answer leaves the window as
			// it is.
			switch (Dialogs.askConfirm(HierarchyFrame.getTitle(window), HierarchyFrame.getFrame(window).getGraphicsConfiguration())) {
			case 0:
				HierarchyFrame.saveChangesOf(window);
				break;
			case 1:
				HierarchyFrame.reloadTreeOf(window);
				break;
			default:
			}
		});
	}

	CloseAction(final MainWindow2 window) {
		this(null, () -> {
			if (!MainWindow2.accessIsDirty(window)) {
				MainWindow2.accessClose(window);
				return;
			}
			switch (Dialogs.askConfirm(window.title, window.frame.getGraphicsConfiguration())) {
			case 0:
				MainWindow2.accessClose(window);
				break;
			case 1:
				MainWindow2.accessCancel(window);
				break;
			default:
			}
		});
	}

	CloseAction(final MainWindow3 window) {
		this(null, () -> {
			if (!MainWindow3.hasUnsaved(window)) {
				MainWindow3.save(window);
				return;
			}
			switch (Dialogs.askConfirm(MainWindow3.getTitle(window), MainWindow3.getFrame(window).getGraphicsConfiguration())) {
			case 0:
				MainWindow3.save(window);
				break;
			case 1:
				MainWindow3.reload(window);
				break;
			default:
			}
		});
	}

	CloseAction(final MainWindow5 window) {
		this(null, () -> MainWindow5.closeFrom(window));
	}

	CloseAction(final SyncWindow window) {
		this(null, () -> {
			if (!SyncWindow.hasChanges(window)) {
				SyncWindow.finish(window);
				return;
			}
			switch (Dialogs.askConfirm(SyncWindow.getTitle(window), SyncWindow.getFrame(window).getGraphicsConfiguration())) {
			case 0:
				SyncWindow.apply(window);
				break;
			case 1:
				SyncWindow.finish(window);
				break;
			default:
			}
		});
	}

	private CloseAction(final EditSession session, final Runnable windowCloser) {
		editSession = session;
		closer = windowCloser;
		Messages2.initAction(this, actionName);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		// A closer is set only by the window constructors.
		if (closer != null) {
			closer.run();
			return;
		}
		// The dialog is disposed and both references are cleared before update runs.
		EditSession.getDialog(editSession).dispose();
		EditSession.setDialog(editSession, null);
		EditSession.setContent(editSession, null);
		EditSession.update(editSession);
	}

}
