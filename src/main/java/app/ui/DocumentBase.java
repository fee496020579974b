package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * A place a project is opened from and saved to: a file, or a database
 * source. Keeps the "in use" marker of the place while a session holds it.
 */
public abstract class DocumentBase {

	public abstract void recordPath(String ini);

	public abstract boolean load(Session s, boolean secure, GraphicsConfiguration g) throws CancelledException;

	public abstract boolean save(Session s, GraphicsConfiguration g);

	/** @return the notice that the document is in use elsewhere, or null */
	public abstract String readContents();

	public abstract void writeTimestamp(GraphicsConfiguration g);

	public abstract void deleteBackup(GraphicsConfiguration g);

	public abstract String displayName();

	public abstract boolean isOpen();

	/** Reads the project into the session. */
	public boolean open(Session s, boolean secure, GraphicsConfiguration g) throws CancelledException {
		return load(s, secure, g);
	}

	/** Writes the session's project here. */
	public boolean open(Session s, GraphicsConfiguration g) {
		return save(s, g);
	}

	public String getShortName() {
		return displayName();
	}

	/** Marks the document as in use by this session. */
	public void reload(GraphicsConfiguration g) {
		writeTimestamp(g);
	}

	/** Releases the document. */
	public void refresh(GraphicsConfiguration g) {
		deleteBackup(g);
	}

	public void sendMessage(String ini) {
		recordPath(ini);
	}

	/**
	 * Asks how to open a document that is in use elsewhere.
	 * 
	 * @return 0 to cancel, 1 to open read-only, 2 to open for editing
	 */
	public int askOpenMode(String title, GraphicsConfiguration g) {
		String notice = readContents();
		if (notice == null) {
			return 2;
		}
		if (GraphicsEnvironment.isHeadless()) {
			MessageLog.logLine(LogLevel.WARNING, notice);
			return 1;
		}
		Dialogs.applyDefaults();
		int choice = JOptionPane.showConfirmDialog(Messages2.parentOf(g), notice, title,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, Edition.getIcon());
		if (choice == JOptionPane.YES_OPTION) {
			return 2;
		}
		if (choice == JOptionPane.NO_OPTION) {
			return 1;
		}
		return 0;
	}

	/**
	 * Confirms writing over a document that is in use elsewhere.
	 * 
	 * @return 0 if the user refuses, 1 otherwise
	 */
	public int confirmOption(String key, GraphicsConfiguration g) {
		String notice = readContents();
		if (notice == null || GraphicsEnvironment.isHeadless()) {
			return 1;
		}
		Dialogs.applyDefaults();
		int choice = JOptionPane.showConfirmDialog(Messages2.parentOf(g), notice, Messages2.lookup(key),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, Edition.getIcon());
		return choice == JOptionPane.YES_OPTION ? 1 : 0;
	}
}
