package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A document bound to a file on disk.
 */
public class DocumentFile extends DocumentBase {
	private final File file;
	private SecureFile handler;
	private final char[] password;
	static final String[] STRINGS;

	static {
		String[] table = new String[24];
		int count = unpackStrings("", 3, 11, table, 0);
		unpackStrings("", 19, 127, table, count);
		STRINGS = table;
	}

	/**
	 * Decodes a block of length-prefixed, masked strings into the table,
	 * starting at the given slot.
	 * 
	 * @return The next free slot
	 */
	private static int unpackStrings(String packed, int firstLength, int key, String[] table, int slot) {
		if (packed.isEmpty()) return slot;
		final int[] mask = { 9, 26, 64, 8, 47, 52, 93 };
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < chars.length);
			table[slot++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return slot;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	public DocumentFile(File file) {
		this(file, null);
	}

	public DocumentFile(File file, char[] password) {
		this.file = file;
		this.password = password;
	}

	/**
	 * Creates a document from the persisted path of the last opened file, if
	 * one is stored.
	 * 
	 * @param ini
	 *            The preferences node
	 * @return A new DocumentFile instance, or null
	 */
	public static DocumentBase fromPath(String ini) {
		String path = PrefStore.getValueInNode(ini, STRINGS[20], null);
		if (path == null) {
			return null;
		}
		return new DocumentFile(new File(path));
	}

	/**
	 * Persists a location for back-referencing the last opened document.
	 * 
	 * @param ini
	 *            The preferences node
	 */
	@Override
	public void recordPath(String ini) {
		PrefStore.putValueInNode(ini, STRINGS[2], STRINGS[19]);
		PrefStore.putValueInNode(ini, STRINGS[0], this.toString());
	}

	@Override
	public boolean load(Session s, boolean secure, GraphicsConfiguration g) throws CancelledException {
		try {
			if (handler == null) {
				handler = new SecureFile(file, password, 0);
			}
			InputStream in = handler.openInputStream(g);
			IniElement i = AltFormatReader.read(file.getName(), in);
			in.close();
			s.setInitialized(true);
			ConfigLoader.load(i, s);
			s.setInitialized(false);
			s.setOffline(isOpen());
			return true;
		} catch (IOException e) {
			Dialogs.showException(g, file.getName(), e);
		} catch (ParseException2 e) {
			Dialogs.showError(g, file.getName(), new ArchiveOpenException());
		} catch (FatalFailure e) {
			Dialogs.showException(g, file.getName(), e);
			throw new CancelledException();
		} catch (ResourceException e) {
			Dialogs.showInfo(g, file.getName(), Messages2.lookup(STRINGS[22]));
			throw new CancelledException();
		} catch (AppException e) {
			Dialogs.showException(g, file.getName(), e);
		} catch (Exception e) {
			Dialogs.showError(g, file.getName(), e);
		}
		return false;
	}

	/**
	 * Saves the current state of this document to disk.
	 * 
	 * @param s
	 *            The Session instance
	 * @param g
	 *            The graphics configuration for dialogs
	 * @return Whether the operation was successful or not
	 */
	@Override
	public boolean save(Session s, GraphicsConfiguration g) {
		FileRotator.rotateBackups(s.getPluginHost().backupCount(), file);
		if (handler == null) {
			handler = (password == null)
				? new SecureFile(file, new KeyMaterial(), 0)
				: new SecureFile(file, password, 0);
		}
		String name = STRINGS[8];
		StreamingXmlWriter i = null;
		try {
			name = handler.getDisplayName();
			OutputStream out = handler.openOutputStream(g);
			i = new StreamingXmlWriter(out, STRINGS[18], s);
			ReportExporter4.writeReport(i, s, false);
			return true;
		} catch (ResourceException e) {
		} catch (IOException e) {
			Dialogs.showException(g, name, e);
		} catch (Exception e) {
			Dialogs.showError(g, name, e);
		} finally {
			if (i != null) {
				i.close();
			}
		}
		return false;
	}

	/**
	 * Saves the current state of this document to disk.
	 * 
	 * @param session
	 *            The Session instance
	 */
	void saveCopy(Session session) {
		StreamingXmlWriter w = null;
		try {
			w = new StreamingXmlWriter(file, STRINGS[21], session);
			ReportExporter4.writeReport(w, session, true);
		} catch (Exception e) {
			Dialogs.showException(session, file.getName(), e);
		} finally {
			if (w != null) {
				w.close();
			}
		}
	}

	/**
	 * Returns a recovery notice followed by the contents of the session marker
	 * file, if that file exists.
	 * 
	 * @return The recovery text, or null if there is none or an error occurred
	 */
	@Override
	public String readContents() {


		if (file == null || !file.exists()) {
			return null;
		}

		if (Edition.isUnlicensed()) {
			return null;
		}

		File r = backupFile();
		if (!r.exists()) {
			return null;
		}

		try {
			BufferedReader b = new BufferedReader(new InputStreamReader(new FileInputStream(r), StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			s.append("'").append(file.getName()).append("").append(" ").append(Messages2.lookup(STRINGS[1])).append(
					STRINGS[23]);
			while (true) {
				String line = b.readLine();
				if (line == null) {
					break;
				}
				s.append(line).append("\n");
			}
			b.close();
			return s.toString();
		} catch (IOException e) {
			MessageLog.logThrowable(e);
		}
		return null;
	}

	/**
	 * Writes the session marker file with a system property value and the
	 * current time.
	 * 
	 * @param g
	 *            The graphics configuration for dialogs
	 */
	@Override
	public void writeTimestamp(GraphicsConfiguration g) {
		try {
			PrintWriter pw = new PrintWriter(backupFile(), STRINGS[21]);
			String property = System.getProperty(STRINGS[10], STRINGS[15]);
			pw.printf(STRINGS[11], property, System.currentTimeMillis());
			pw.close();
		} catch (Exception e) {
			MessageLog.logThrowable(e);
		}
	}

	/**
	 * Deletes the session marker file associated with this file, if it exists.
	 * 
	 * @param g
	 *            The graphics configuration for dialogs
	 */
	@Override
	public void deleteBackup(GraphicsConfiguration g) {
		try {
			File autosave = backupFile();
			autosave.delete();
		} catch (Exception e) {
			MessageLog.logThrowable(e);
		}
	}

	/**
	 * Gets the session marker file associated with this document.
	 * 
	 * @return The marker file
	 */
	private File backupFile() {
		String name = file.getName();
		if (name.endsWith(STRINGS[14])) {
			name = name.substring(0, name.length() - 4);
		}
		name += STRINGS[7];
		File docFolder = file.getParentFile();
		File backup = new File(docFolder, name);
		return backup;
	}

	/**
	 * Gets a display name corresponding to the file.
	 * 
	 * @return The file name
	 */
	@Override
	public String displayName() {
		return file.getName();
	}

	@Override
	public boolean isOpen() {
		return handler != null && handler.isEncrypted();
	}

	/**
	 * Gets a string corresponding to the file, suitable for use as a unique
	 * identifier.
	 * 
	 * @return The canonical path, or an empty string on error
	 */
	@Override
	public String toString() {
		try {
			return file.getCanonicalPath();
		} catch (Exception e) {
			MessageLog.logThrowable(e);
		}
		return "";
	}

	/**
	 * Prompts the user to open a file. Assists the chooser by filtering dialogs.
	 * 
	 * @param owner
	 *            The parent component
	 * @param fileChooser
	 *            The file chooser to use
	 */
	public static DocumentFile promptOpen(JFrame owner, FileChooser fileChooser) {
		fileChooser.prepare();
		SuffixFileFilter.addSuffixFilter(
				fileChooser,
				Messages2.lookup(STRINGS[9]),
				STRINGS[0]);
		String title = String.format(
				STRINGS[3],
				Messages2.lookup(STRINGS[5]),
				Messages2.lookup(STRINGS[0]));
		fileChooser.setTitle(title);
		if (fileChooser.showOpen(owner) == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			return (file != null && file.exists())
				? new DocumentFile(file) : null;
		}
		return null;
	}

	/**
	 * Prompts the user to select a save file. Assists the chooser by filtering
	 * dialogs.
	 * 
	 * @param owner
	 *            The parent component
	 * @param fileChooser
	 *            The file chooser to use
	 */
	public static DocumentFile promptSave(JFrame owner, FileChooser fileChooser) {
		fileChooser.prepare();
		SuffixFileFilter.addSuffixFilter(
				fileChooser,
				Messages2.lookup(STRINGS[12]),
				STRINGS[0]);
		String title = String.format(
				STRINGS[17],
				Messages2.lookup(STRINGS[12]),
				Messages2.lookup(STRINGS[6]));
		fileChooser.setTitle(title);
		while (true) {
			File file, selectedFile;
			int result = fileChooser.showSave(owner);
			if (result != JFileChooser.APPROVE_OPTION
				|| (selectedFile = fileChooser.getSelectedFile()) == null) {
				return null;
			}
			file = withExtension(selectedFile);
			if (file.exists()) {
				int answer = JOptionPane.showConfirmDialog(
						owner,
						Messages2.format(STRINGS[13], file.getName()),
						title,
						JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE);
				if (answer == JOptionPane.NO_OPTION) {
					file = null;
				} else if (answer != JOptionPane.YES_OPTION) {
					return null;
				}
			}
			if (file != null) {
				return new DocumentFile(file);
			}
		}
	}

	/**
	 * Appends the default file extension to the file unless it already ends
	 * with one of the accepted extensions.
	 * 
	 * @param file
	 *            The file
	 * @return A possibly corrected name
	 */
	private static File withExtension(File file) {
		try {
			String name = file.getName();
			String nameLower = name.toLowerCase();
			if (nameLower.endsWith(STRINGS[4])) {
				return file;
			}
			if (nameLower.endsWith(STRINGS[16])) {
				return file;
			}
			file = new File(file.getParentFile(), file.getName() + STRINGS[4]);
		} catch (Exception e) {
			Log.log(e);
		}
		return file;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Gets the base name of the document without extension.
	 * 
	 * @return The filename without its extension
	 */
	public String getBaseName() {
		File baseFile = getFile();
		String name = baseFile.getName();
		try {
			int i = name.lastIndexOf('.');
			return name.substring(0, i);
		} catch (Exception e) {
			return name;
		}
	}
}
