package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Which texts a tag applies to: a list of patterns separated by ',' or ';', where '*' stands for any
 * run of characters and '?' for one; letter case does not count. A text matches if any pattern does.
 */
public class TagFilter {
    private final List<String> patterns;
    private final List<Pattern> compiled;

    private TagFilter(List<String> patterns) {
        this.patterns = Collections.unmodifiableList(patterns);
        List<Pattern> list = new ArrayList<>();
        for (String p : patterns) {
            list.add(compile(p));
        }
        this.compiled = list;
    }

    /** The filter the user typed; null if it holds no pattern. */
    public static TagFilter parse(String text) {
        if (text == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (String part : text.split("[,;]")) {
            String p = part.trim();
            if (!p.isEmpty()) {
                list.add(p);
            }
        }
        return list.isEmpty() ? null : new TagFilter(list);
    }

    /** The filter as written by {@link #toText()}. */
    public static TagFilter parseStored(String stored) {
        return parse(stored);
    }

    public String toText() {
        return String.join(", ", patterns);
    }

    public boolean matches(String text) {
        if (text == null) {
            return false;
        }
        for (Pattern p : compiled) {
            if (p.matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }

    private static Pattern compile(String glob) {
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*' || c == '?') {
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                regex.append(c == '*' ? ".*" : ".");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
    }

    @Override
    public String toString() {
        return toText();
    }
}
