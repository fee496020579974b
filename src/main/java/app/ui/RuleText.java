/*
 * Reads the bracketed, comma-separated extras of a rule string. hasBrackets checks that some '['
 * is followed by a ']'. split collects the trimmed entries of every bracket pair in order, leaving
 * out blanks and repeats.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The optional extras of a naming rule: the comma-separated entries inside its brackets.
 */
class RuleText {

    static boolean hasBrackets(String rule) {
        if (rule == null)
            return false;
        int open = rule.indexOf('[');
        // A ']' only counts when it comes after the first '[', so "]x[" has no brackets.
        return open >= 0 && rule.indexOf(']', open) > open;
    }

    static List<String> split(String rule) {
        List<String> extras = new ArrayList<>();
        if (!hasBrackets(rule))
            return extras;
        int pos = 0;
        while (true) {
            int open = rule.indexOf('[', pos);
            if (open < 0)
                break;
            int close = rule.indexOf(']', open);
            if (close < 0)
                break;
            for (String part : rule.substring(open + 1, close).split(",")) {
                String extra = part.trim();
                // The first occurrence wins, so "[a, ,a][b]" gives [a, b]: the blank part is
                // dropped and the second "a" is skipped.
                if (!extra.isEmpty() && !extras.contains(extra))
                    extras.add(extra);
            }
            pos = close + 1;
        }
        return extras;
    }
}
