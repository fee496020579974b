package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The user clearances of the catalogues, read from clearance files: the file's base name names the
 * catalogue, each key is "user/entry" and its value the level the user is cleared for on the entry.
 */
class TextLoader {
	private static final Map<String, Map<String, RatingLevel>> clearances = new HashMap<>();

	static synchronized void load(File file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		Map<String, RatingLevel> levels = clearances.computeIfAbsent(name, k -> new HashMap<>());
		for (String key : p.stringPropertyNames()) {
			RatingLevel level = RatingLevel.fromString(p.getProperty(key));
			if (level != null) {
				levels.put(key.trim(), level);
			}
		}
	}

	/** The clearances of the named catalogue; a user without one gets no level. */
	static synchronized Matcher load(String bookName) {
		Map<String, RatingLevel> levels = clearances.get(bookName);
		Map<String, RatingLevel> copy = levels == null ? new HashMap<>() : new HashMap<>(levels);
		return (uid, name) -> copy.get(uid + "/" + name);
	}
}
