package app.ui;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/** A name pattern a rule or dependency applies to; {@code *} stands for any text, {@code ?} for one character. */
public class RuleMatcher {

	private static final String MATCHERS = DependencyRegistry.lookupNames[17];

	private final String tag;
	private final Pattern pattern;

	private RuleMatcher(String tag, Pattern pattern) {
		this.tag = tag;
		this.pattern = pattern;
	}

	/** The matcher a tag names; null for an empty or malformed tag. */
	public static RuleMatcher parse(String tag) {
		if (tag == null || tag.trim().isEmpty()) {
			return null;
		}
		String text = tag.trim();
		StringBuilder regex = new StringBuilder();
		for (String part : text.split("((?<=[*?])|(?=[*?]))")) {
			if (part.equals("*")) {
				regex.append(".*");
			} else if (part.equals("?")) {
				regex.append('.');
			} else if (!part.isEmpty()) {
				regex.append(Pattern.quote(part));
			}
		}
		try {
			return new RuleMatcher(text, Pattern.compile(regex.toString()));
		} catch (PatternSyntaxException e) {
			return null;
		}
	}

	/** Adds the matchers listed in the node's match attribute; unknown ones are logged. */
	public static void load(List<Object> matchers, Node node) {
		String value = node.getAttr(MATCHERS, null);
		if (value == null) {
			return;
		}
		for (String tag : StringSplitter.split(value)) {
			if (tag == null || tag.trim().isEmpty()) {
				continue;
			}
			RuleMatcher matcher = parse(tag);
			if (matcher == null) {
				MessageLog.logDeprecated(tag);
			} else {
				matchers.add(matcher);
			}
		}
	}

	@Override
	public String toString() {
		return tag + " " + pattern.pattern();
	}
}
