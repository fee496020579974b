package app.ui;

/**
 * How a rule category applies to an item: by its rule (ON), set by hand (MANUAL), or not at all (OFF).
 */
public enum RuleMode {
    ON,
    MANUAL,
    OFF
}
