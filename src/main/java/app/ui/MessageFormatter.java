/*
 * Without a pattern, returns the value's own text, or null for a null value; otherwise
 * Messages2.format fills the value in. unitOf gives "" for null.
 */
package app.ui;

/**
 * Fills one value into a label pattern.
 */
public class MessageFormatter {

    public static String formatPart(String pattern, Object value) {
        if (pattern == null)
            return value == null ? null : value.toString();
        return Messages2.format(pattern, value);
    }

    public static String unitOf(Object value) {
        return value == null ? "" : value.toString();
    }
}
