package app.ui;

/**
 * State of an entry for a position: nothing yet (VOID), not known (UNKNOWN), available, the target,
 * or required.
 */
public enum Status {
	VOID,
	UNKNOWN,
	AVAILABLE,
	TARGET,
	REQUIRED;

	/** The state of two sources together: a missing one leaves the other; different ones are not known. */
	public static Status merge(Status first, Status second) {
		if (first == null || first == VOID) {
			return second == null ? VOID : second;
		}
		if (second == null || second == VOID || second == first) {
			return first;
		}
		return UNKNOWN;
	}

	/** The state of the given name (in any case), or null. */
	public static Status parse(String name) {
		if (name == null) {
			return null;
		}
		String wanted = name.trim();
		for (Status status : values()) {
			if (status.name().equalsIgnoreCase(wanted)) {
				return status;
			}
		}
		return null;
	}
}
