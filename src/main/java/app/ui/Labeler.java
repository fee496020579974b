package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * What a tree report shows of its nodes: which nodes pass the selection, the columns asked for,
 * how a rating is shown and below which level a row is listed, and the label of each node.
 */
class Labeler {

	final LinkFormatter options;
	final LinkFormatter selection;

	private final NodeSelector selector;
	private final List<String> names = new ArrayList<>();
	private Group group;
	private DatePattern pattern;
	private RatingLevel limit;
	private Person scope;
	private final int mode = 2;

	Labeler(Group4 tree, IniElement settings, PageContext context, NodeSelector selector) {
		this.selector = selector;
		this.options = new LinkFormatter(settings);
		this.selection = options;
		List<Person> scopes = context.getScopes();
		if (scopes != null && scopes.size() == 1 && scopes.get(0) != Person.UNKNOWN) {
			this.scope = scopes.get(0);
		}
		setSettings(settings);
	}

	/** A node is shown when no nodes were selected or it is one of them. */
	boolean matchesNode(ColumnNames node) {
		if (node == null) {
			return false;
		}
		Set<ColumnNames> selected = selector.getSelectedNodes();
		return selected.isEmpty() || selected.contains(node);
	}

	/**
	 * Takes the display settings from an element: its text names the rating pattern and the
	 * level below which rows are listed, in any order.
	 */
	void setSettings(IniElement element) {
		this.pattern = null;
		this.limit = null;
		if (element == null) {
			return;
		}
		for (String token : StringSplitter.splitNames(element.getValue())) {
			String text = token.trim();
			if (text.isEmpty()) {
				continue;
			}
			DatePattern p = findPattern(text);
			if (p != null) {
				pattern = p;
				continue;
			}
			RatingLevel level = RatingLevel.fromString(text);
			if (level != null) {
				limit = level;
			}
		}
	}

	private static DatePattern findPattern(String text) {
		for (DatePattern p : DatePattern.values()) {
			if (p.name().equalsIgnoreCase(text)) {
				return p;
			}
		}
		return null;
	}

	boolean shouldShow(ColumnNames node) {
		return matchesNode(node);
	}

	DatePattern getPattern() {
		return pattern != null ? pattern : DatePattern.forLevel(null);
	}

	DatePattern getDisplayMode() {
		return getPattern();
	}

	RatingLevel getLimit() {
		return limit;
	}

	Person getScope() {
		return scope;
	}

	Person getHeader() {
		return scope;
	}

	int getMode() {
		return mode;
	}

	int getDepthMode() {
		return mode;
	}

	void setGroup(Group group) {
		this.group = group;
	}

	void setTarget(Group group) {
		setGroup(group);
	}

	List<String> getNames() {
		return Collections.unmodifiableList(names);
	}

	void setNames(List<String> names) {
		this.names.clear();
		if (names != null) {
			for (String name : names) {
				setField(name);
			}
		}
	}

	void setField(String name) {
		if (name != null && !names.contains(name)) {
			names.add(name);
		}
	}

	void setFields(String... fields) {
		for (String name : fields) {
			setField(name);
		}
	}

	/** The settings as text: the rating pattern and, where one is set, the level below which rows are listed. */
	List<String> getStrings() {
		List<String> strings = new ArrayList<>();
		strings.add(getPattern().name());
		if (limit != null) {
			strings.add(limit.getName());
		}
		return strings;
	}

	String labelFor(Assignment node) {
		return options.format(node);
	}
}
