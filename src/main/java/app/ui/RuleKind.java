package app.ui;

/**
 * What a rule applies to: the standard items, the process items, or the numbering level of a topic.
 */
public enum RuleKind {
	STD,
	PROC,
	LEVEL;

	/** The kind a rule expression's prefix ("kind:...") names, or null. */
	static RuleKind fromPrefix(String prefix) {
		if (prefix == null) {
			return null;
		}
		String name = prefix.trim();
		for (RuleKind kind : values()) {
			if (kind.name().equalsIgnoreCase(name)) {
				return kind;
			}
		}
		return null;
	}
}
