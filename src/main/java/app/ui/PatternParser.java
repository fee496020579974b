/*
 * Turns wildcard text into anchored, case-insensitive regex patterns. parse(String) splits the
 * text with StringSplitter, trims each word, drops empty words and compiles the rest. parse(Node)
 * gathers patterns from the element's own value and from the values of its direct child elements
 * only. compile quotes each literal run and translates the wildcards.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Turns a list of wildcard names ("*" any text, "?" one character) into
 * patterns that match a whole name.
 */
final class PatternParser {

    private PatternParser() {
    }

    static List<Pattern> parse(String text) {
        List<Pattern> result = new ArrayList<>();
        if (text == null) return result;
        for (String word : StringSplitter.split(text)) {
            String w = word.trim();
            if (!w.isEmpty()) result.add(compile(w));
        }
        return result;
    }

    /** The patterns in an element's text and in the texts of its child elements. */
    static List<Pattern> parse(Node element) {
        List<Pattern> result = new ArrayList<>();
        if (element == null) return result;
        result.addAll(parse(element.getValue()));
        for (Node child : element.childNodes()) {
            if (child.isElement()) result.addAll(parse(child.getValue()));
        }
        return result;
    }

    static List<Pattern> fromElement(Node element) {
        return parse(element);
    }

    private static Pattern compile(String wildcard) {
        StringBuilder sb = new StringBuilder("^");
        int start = 0;
        for (int i = 0; i < wildcard.length(); i++) {
            char c = wildcard.charAt(i);
            if (c == '*' || c == '?') {
                // Literal runs are quoted so that regex metacharacters such as '.' match only
                // themselves.
                if (i > start) sb.append(Pattern.quote(wildcard.substring(start, i)));
                sb.append(c == '*' ? ".*" : ".");
                start = i + 1;
            }
        }
        if (start < wildcard.length()) sb.append(Pattern.quote(wildcard.substring(start)));
        // Example: "a.b*" becomes ^\Qa.b\E.*$, which matches "A.Bxyz" but not "axb".
        return Pattern.compile(sb.append('$').toString(), Pattern.CASE_INSENSITIVE);
    }
}
