package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The name mappings read from mapping files: the file's base name names the mapping, each key is an
 * old name and its value the name it stands for now.
 */
class MappingLoader {
	private static final Map<String, Map<String, String>> mappings = new HashMap<>();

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
		Map<String, String> names = mappings.computeIfAbsent(name, k -> new HashMap<>());
		for (String key : p.stringPropertyNames()) {
			String value = p.getProperty(key).trim();
			if (!value.isEmpty()) {
				names.put(key.trim(), value);
			}
		}
	}
}
