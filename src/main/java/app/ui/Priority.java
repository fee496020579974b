package app.ui;

/**
 * Priority of a node, from lowest to highest. The value is the level offset
 * used for weighting and layout.
 */
public enum Priority {
	LOW(0), IMPORTANT(1), VERY_IMPORTANT(2), CRITICAL(3);

	private final int value;

	Priority(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public int value() {
		return value;
	}

	public static Priority of(int value) {
		for (Priority p : values()) {
			if (p.value == value) return p;
		}
		return value < LOW.value ? LOW : CRITICAL;
	}
}
