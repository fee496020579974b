package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The layouts of a session's diagrams saved under names, to show them again later.
 */
public class ExportCache {
	private final Map<String, LayoutSnapshot> entries = new TreeMap<String, LayoutSnapshot>();
	private final Session session;

	/** Element and attribute names of its section of the project file (hidden). */
	private static final String[] strings = new String[7];

	public ExportCache(final Session session) {
		this.session = session;
	}

	/** Reads the saved layouts of its section of the project file: each node's position and the nodes it links to. */
	public void load(final Node root) {
		final Node section = root.findElement(strings[0]);
		if (section == null) {
			return;
		}
		for (final Node layout : section.getElementsByName(strings[1])) {
			final String name = layout.getAttr(strings[2]);
			if (name == null) {
				continue;
			}
			final LayoutSnapshot snapshot = new LayoutSnapshot(session);
			for (final Node child : layout.getElementsByName(strings[3])) {
				final ProjectNode node = session.getRegistry().findElement(child.getAttr(strings[2]));
				if (node == null) {
					continue;
				}
				final List<ProjectNode> targets = new ArrayList<ProjectNode>();
				for (final Node link : child.getElementsByName(strings[6])) {
					final ProjectNode target = session.getRegistry().findElement(link.getAttr(strings[2]));
					if (target != null) {
						targets.add(target);
					}
				}
				snapshot.put(node, new Coordinate(child.getIntAttr(strings[4], 0), child.getIntAttr(strings[5], 0)), targets);
			}
			entries.put(name, snapshot);
		}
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
