package app.ui;

/** The three kinds of monitored device: logical, physical and emanation (TEMPEST). */
public enum Kind {
    LOG,
    PHYS,
    TEMPEST;

    /** The kind whose name starts with the given letter, or null. */
    public static Kind fromChar(char c) {
        for (Kind kind : values()) {
            if (Character.toUpperCase(kind.name().charAt(0)) == Character.toUpperCase(c)) {
                return kind;
            }
        }
        return null;
    }
}
