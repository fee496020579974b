package app.ui;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * The layouts of a session's diagrams saved under names, to show them again later.
 */
public class ExportCache {
	private final Map<String, LayoutSnapshot> entries = new TreeMap<String, LayoutSnapshot>();

	public ExportCache(final Session session) {
	}

	public Collection<String> names() {
		return entries.keySet();
	}

	public LayoutSnapshot get(final String name) {
		return entries.get(name);
	}

	public void put(final String name, final LayoutSnapshot snapshot) {
		entries.put(name, snapshot);
	}

	public void rename(final String oldName, final String newName) {
		final LayoutSnapshot snapshot = entries.remove(oldName);
		entries.put(newName, snapshot);
	}

	public void remove(final String name) {
		entries.remove(name);
	}
}
