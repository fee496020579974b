package app.ui;

/**
 * Small text helpers: blank test, HTML escaping and cased lookup.
 */
public class TextUtil {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String escapeHtml(String text) {
        return Messages2.escapeHtml(text);
    }

    public static String format(String key, TextCase textCase) {
        return Messages2.localize(key, textCase);
    }
}
