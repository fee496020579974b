package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of History data
 */
public class RecentFiles {

	private static List<FileDialogs> recentEntries;
	private static List<File> recentFolders;
	private static final String[] keys;
	// Decodes the packed string table: two segments, each with its own key;
	// the first block of a segment has a fixed length, every following block
	// is prefixed by its length.
	static {
		String[] decoded = new String[11];
		int count = 0;
		String[] eventStrings = { "", "" };
		char[] firstLengths = { '\b', '\u0007' };
		int[] passKeys = { 47, 21 };
		for (int pass = 0; pass < eventStrings.length; pass++) {
			String eventString = eventStrings[pass];
			char eventChar = firstLengths[pass];
			int startIndex = -1;
			while (eventString.length() > 0) {
				startIndex++;
				String block = eventString.substring(startIndex, startIndex + eventChar);
				char[] charArray = block.toCharArray();
				int index = 0;
				// every block is run through at least once
				do {
					charArray[index] = (char)(charArray[index] ^ (passKeys[pass] ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 66 : 27 : 49 : 17 : 71 : 78 : 114)));
					index++;
				} while (index < charArray.length);

				String message = new String(charArray).intern();
				decoded[count++] = message;
				startIndex += eventChar;
				if (startIndex >= eventString.length())
					break;
				eventChar = eventString.charAt(startIndex);
			}
		}

		keys = decoded;
	}

	/**
	 * load recent settings when needed
	 */
	private static void loadAll() {
		loadEntries();
		loadFolders();
	}

	/**
	 * Load recent settings when needed
	 */
	private static void loadEntries() {
		boolean suppressed =Dialogs.isSuppressed();
		recentEntries = new ArrayList<FileDialogs>();
		int i;
		try {
			String count = PrefStore.getValue(keys[0], null);
			if (count == null) {
				String eventString2 = keys[2];
				count = PrefStore.getValue(eventString2, "");
			}

			i = Integer.parseInt(count);
		} catch (Exception e) {
			i = 0;
		}

		try {
			int eventInt2 = 0;
			while (eventInt2 < i) {
				FileDialogs entry = FileDialogs.load(keys[3] + eventInt2);
				if (suppressed)
					return;
				if (entry != null)
					recentEntries.add(entry);
				eventInt2++;
			}
		} catch (Exception e) {
			String message = Messages2.getMessage(keys[5]);
			Dialogs.showError(message, (Throwable)e);
		}
	}

	/**
	 * Load recent settings when needed
	 */
	private static void loadFolders() {
		boolean suppressed = Dialogs.isSuppressed();
		recentFolders = new ArrayList<File>();
		int count;
		try {
			String keyPart = keys[1];
			String value = PrefStore.getValue(keyPart, null);
			count = Integer.parseInt(value);
		} catch (Exception e) {
			count = 0;
		}

		try {
			int eventInt2 = 0;
			while (eventInt2 < count) {
				String value = PrefStore.getValue(keys[8] + eventInt2, null);
				if (suppressed)
					return;
				if (value != null) {
					File file = new File(value);
					if (file.isDirectory())
						recentFolders.add(file);
				}
				eventInt2++;
			}
		} catch (Exception e) {
			String message = Messages2.getMessage(keys[9]);
			Dialogs.showError(message, (Throwable)e);
		}
	}

	/**
	 * Provide access to the recent entries and folders, loading them when needed
	 *
	 * @return list of recent entries followed by recent folders
	 */
	public static List getAll() {
		if (recentEntries == null) {
			loadAll();
		}

		ArrayList<Object> all = new ArrayList<Object>();
		all.addAll(recentEntries);
		all.addAll(recentFolders);
		return all;
	}

	/**
	 * Clear recent file history.
	 */
	public static void clearRecent() {
		if (recentEntries != null)
			recentEntries.clear();
		if (recentFolders != null)
			recentFolders.clear();
		save();
	}

	/**
	 * Moves the entry for the document to the front of the recent list,
	 * puts its folder first among the recent folders and saves both.
	 *
	 * @param doc most recently accessed document
	 * @return recent entry for the document
	 */
	public static FileDialogs addEntry(DocumentBase doc) {
		boolean active = Dialogs.isActive();
		FileDialogs d;
		if (recentEntries == null) {
			return new FileDialogs(doc);
		}

		int index = indexOfEntry(doc.toString());
		if (index < 0) {
			d = new FileDialogs(doc);
			if (!active) {
				d = recentEntries.remove(index);
				d.setHandler(doc);
			}
		} else {
			d = recentEntries.remove(index);
			d.setHandler(doc);
		}

		recentEntries.add(0, d);
		File directory = d.getFile();
		if (directory != null) {
			recentFolders.remove(directory);
			recentFolders.add(0, directory);
			if (recentFolders.size() > 8) {
				recentFolders.remove(recentFolders.size() -1);
			}
		}

		save();
		return d;
	}

	/**
	 * Find the index of the entry whose string form equals the given value
	 * @param searchValue value to compare with each entry's string form
	 * @return index, or -1 if no matches.
	 */
	private static int indexOfEntry(String searchValue) {
		boolean suppressed = Dialogs.isSuppressed();
		if (searchValue == null) {
			return -1;
		}
		int i2 = 0;

		while (i2 < recentEntries.size()) {
			String thisTitle = recentEntries.get(i2).toString();
			if (thisTitle != null && thisTitle.equals(searchValue)) {
				return i2;
			}
			i2++;
			if (suppressed)
				break;
		}

		return -1;
	}

	/**
	 * Save up to eight recent entries and folders.
	 */
	private static void save() {
		int eventInt = 8;
		int recentSize = Math.min(eventInt, recentEntries.size());
		boolean suppressed = Dialogs.isSuppressed();
		PrefStore.putValue(keys[6], String.valueOf(recentSize));
		int i = 0;
		while (i < recentSize) {
			String key = keys[10] + i;
			FileDialogs entry = recentEntries.get(i);
			if (suppressed)
				return;
			if (entry != null)
				entry.sendMessage(key);
			i++;
		}

		recentSize = Math.min(eventInt, recentFolders.size());
		PrefStore.putValue(keys[4], String.valueOf(recentSize));
		i = 0;
		while (i < recentSize) {
			File folder = recentFolders.get(i);
			String key = keys[7] + i;
			try {
				PrefStore.putValue(key, folder.getCanonicalPath());
			} catch (IOException e) {
			}
			i++;
			if (suppressed)
				break;
		}
	}
}
