package app.ui;

import java.util.List;
import java.util.Locale;

/** How the entries a rule or dependency marks are drawn, named in the catalogue by the constant's name. */
public enum StyleHint {
	PLAIN, BOLD, ITALIC, BOLD_ITALIC, UNDERLINED, STRIKETHROUGH;

	private static final String STYLES = DependencyRegistry.lookupNames[9];

	/** The hint a tag names, ignoring case; null for a tag that names none. */
	public static StyleHint parse(String tag) {
		if (tag == null) {
			return null;
		}
		String name = tag.trim().toUpperCase(Locale.ROOT);
		for (StyleHint hint : values()) {
			if (hint.name().equals(name)) {
				return hint;
			}
		}
		return null;
	}

	/** Adds the hints listed in the node's style attribute; unknown ones are logged. */
	public static void load(List<Object> styles, Node node) {
		String value = node.getAttr(STYLES, null);
		if (value == null) {
			return;
		}
		for (String tag : StringSplitter.split(value)) {
			if (tag == null || tag.trim().isEmpty()) {
				continue;
			}
			StyleHint hint = parse(tag);
			if (hint == null) {
				MessageLog.logDeprecated(tag);
			} else if (!styles.contains(hint)) {
				styles.add(hint);
			}
		}
	}
}
