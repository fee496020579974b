/*
 * Splits text into trimmed, non-empty tokens: on whitespace alone, on given separator characters,
 * on commas and semicolons, or on one character. Each public method hands its work to tokenize,
 * and null text gives an empty list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public final class StringSplitter {

    private StringSplitter() {
    }

    public static List<String> split(String text) {
        return tokenize(text, new char[0], true);
    }

    /**
     * When separators are given, whitespace does not split, but it is trimmed from each token's
     * ends; for example, "a b,c" split on ',' gives [a b, c].
     */
    public static List<String> split(String text, char... separators) {
        return tokenize(text, separators, false);
    }

    public static List<String> splitOn(String text, char separator) {
        return tokenize(text, new char[] {separator}, false);
    }

    public static List<String> splitNames(String text) {
        return tokenize(text, new char[] {',', ';'}, false);
    }

    /**
     * Adjacent separators, or separators at the ends, produce empty tokens that add drops. For
     * example, splitNames("a, ;b") first adds "a", then drops the blank " " at ';', then adds "b"
     * at the end, giving [a, b].
     */
    private static List<String> tokenize(String text, char[] separators, boolean whitespace) {
        List<String> tokens = new ArrayList<String>();
        if (text == null) {
            return tokens;
        }
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isSeparator(c, separators, whitespace)) {
                add(tokens, current);
            } else {
                current.append(c);
            }
        }
        add(tokens, current);
        return tokens;
    }

    private static boolean isSeparator(char c, char[] separators, boolean whitespace) {
        if (whitespace && Character.isWhitespace(c)) {
            return true;
        }
        for (char separator : separators) {
            if (c == separator) {
                return true;
            }
        }
        return false;
    }

    private static void add(List<String> tokens, StringBuilder current) {
        // Resetting the builder after each token lets the same builder collect the next token.
        String token = current.toString().trim();
        if (!token.isEmpty()) {
            tokens.add(token);
        }
        current.setLength(0);
    }
}
