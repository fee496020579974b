/*
 * Holds one trimmed choice name as a value. Null or blank text parses to the shared DEFAULT rule,
 * whose empty name marks it as setting nothing. Equality and hashing go by the name alone.
 */
package app.ui;

/**
 * A rule that sets a value to one named choice. The default rule sets nothing.
 */
public final class ChoiceRule {

    /**
     * isDefault only tests for an empty name, so any rule equal to this one counts as the default.
     */
    public static final ChoiceRule DEFAULT = new ChoiceRule("");

    private final String choice;

    private ChoiceRule(String choice) {
        this.choice = choice;
    }

    public static ChoiceRule parse(String text) {
        if (text == null) return DEFAULT;
        String t = text.trim();
        // For example, "  red " parses to a rule named "red", and "   " parses to DEFAULT.
        return t.isEmpty() ? DEFAULT : new ChoiceRule(t);
    }

    public boolean isDefault() {
        return choice.isEmpty();
    }

    public boolean isSet() {
        return !isDefault();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChoiceRule && ((ChoiceRule) o).choice.equals(choice);
    }

    @Override
    public int hashCode() {
        return choice.hashCode();
    }

    @Override
    public String toString() {
        return choice;
    }
}
