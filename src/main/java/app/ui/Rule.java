package app.ui;

/**
 * One layout rule of a topic, written "kind:value" (or just a value); rules order by their text.
 */
public final class Rule implements Comparable<Rule> {
	private String expression;

	private Rule(String expression) {
		this.expression = expression;
	}

	public static Rule of(String expression) {
		return new Rule(expression == null ? "" : expression.trim());
	}

	public String getExpression() {
		return expression;
	}

	/** The part before the first ':', or "" for a rule without one. */
	private String getKey() {
		int separator = expression.indexOf(':');
		return separator < 0 ? "" : expression.substring(0, separator);
	}

	public RuleKind getKind() {
		return RuleKind.fromPrefix(getKey());
	}

	/**
	 * Folds this rule into the given one when both set the same thing: equal rules, or rules with the
	 * same "kind:" key, where this (newer) value replaces the other's. Returns whether it was merged.
	 */
	public boolean mergeWith(Rule other) {
		if (other == null) {
			return false;
		}
		if (expression.equals(other.expression)) {
			return true;
		}
		String key = getKey();
		if (key.isEmpty() || !key.equals(other.getKey())) {
			return false;
		}
		other.expression = expression;
		return true;
	}

	@Override
	public int compareTo(Rule other) {
		return expression.compareTo(other.expression);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Rule && expression.equals(((Rule) other).expression);
	}

	@Override
	public int hashCode() {
		return expression.hashCode();
	}

	@Override
	public String toString() {
		return expression;
	}
}
