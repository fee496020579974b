package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/** The rules that lay out a topic, with the level rule that sets its numbering. */
public class Layout {
	private final List<Rule> rules = new ArrayList<Rule>();
	private String level;

	public boolean isEmpty() {
		return rules.isEmpty();
	}

	public List<Rule> getRules() {
		return rules;
	}

	public void add(Rule rule) {
		if (!rules.contains(rule))
			rules.add(rule);
	}

	public void addAll(Layout other) {
		for (Rule rule : other.rules)
			add(rule);
		if (level == null)
			level = other.level;
	}

	public SortedSet<Rule> getSortedLinks() {
		return new TreeSet<Rule>(rules);
	}

	public boolean contains(Rule rule) {
		return rules.contains(rule);
	}

	public void removeAll(Collection<Rule> list) {
		rules.removeAll(list);
	}

	public void clear() {
		rules.clear();
		level = null;
	}

	public void setLevel(String expression) {
		level = expression;
	}

	/** The first rule keyed by the language ("language:..."), or null. */
	public Rule getSettings(String language) {
		for (Rule rule : rules)
			if (language != null && rule.getExpression().startsWith(language + ":"))
				return rule;
		return null;
	}

	/** Valid for a language when no rule is keyed by a language, or one is keyed by this one. */
	public boolean isValidFor(String language) {
		boolean keyed = false;
		for (Rule rule : rules)
			if (rule.getExpression().indexOf(':') > 0 && rule.getKind() == null)
				keyed = true;
		return !keyed || getSettings(language) != null;
	}

	/** True when the two layouts share a rule. */
	public boolean matches(Layout other) {
		for (Rule rule : other.rules)
			if (rules.contains(rule))
				return true;
		return false;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		for (Rule rule : rules) {
			if (text.length() > 0)
				text.append(", ");
			text.append(rule);
		}
		return text.toString();
	}
}
