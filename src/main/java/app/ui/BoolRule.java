/*
 * Three shared instances, so rules can be compared with ==.
 */
package app.ui;

/**
 * A rule that sets a value to yes or no. The default rule sets nothing.
 */
public final class BoolRule {

    public static final BoolRule DEFAULT = new BoolRule(null);
    public static final BoolRule YES = new BoolRule(Boolean.TRUE);
    public static final BoolRule NO = new BoolRule(Boolean.FALSE);

    private final Boolean value;

    private BoolRule(Boolean value) {
        this.value = value;
    }

    public static BoolRule parse(String text) {
        if (text == null) return DEFAULT;
        String t = text.trim();
        // The text is trimmed first; the words match in any case, 1 and 0 only exactly, and any
        // other text gives DEFAULT rather than an error.
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("1")) return YES;
        if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no") || t.equals("0")) return NO;
        return DEFAULT;
    }

    public boolean isDefault() {
        return value == null;
    }

    public boolean isSet() {
        return !isDefault();
    }

    @Override
    public String toString() {
        // YES and NO print as true and false, DEFAULT as an empty string.
        return value == null ? "" : value.toString();
    }
}
