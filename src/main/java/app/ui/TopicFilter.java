package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A path into a topic's condition tree, from its root item down to the item that the filter keeps. */
class TopicFilter {
	private final List<Item2> path;

	private TopicFilter(List<Item2> path) {
		this.path = path;
	}

	/** Reads the path from the node's text, item names separated by '/', and finds each item below the one before it. */
	static TopicFilter of(Topic topic, Node node) {
		List<Item2> path = new ArrayList<>();
		Item2 current = topic.getItem();
		List<String> names = StringSplitter.split(node.getValue(), '/');
		for (int i = 0; i < names.size() && current != null; i++) {
			String name = names.get(i).trim();
			if (i > 0) {
				Item2 next = null;
				for (Item2 child : current.getChildren()) {
					if (name.equals(child.getName())) {
						next = child;
						break;
					}
				}
				current = next;
			} else if (!name.equals(current.getName())) {
				current = null;
			}
			if (current != null) {
				path.add(current);
			}
		}
		return new TopicFilter(path);
	}

	List<Item2> getPath() {
		return Collections.unmodifiableList(path);
	}
}
