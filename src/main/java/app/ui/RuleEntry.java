/*
 * Pairs a tier-and-tag condition with a parsed token list. At construction it copies the text of
 * each kind 0 token, in token order, into a name list. getNames returns that same list object, not
 * a copy.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RuleEntry {

    final TagFlags condition;
    final List<RuleToken> tokens;
    private final List<String> names = new ArrayList();

    private RuleEntry(final TagFlags condition, final List<RuleToken> tokens) {
        this.condition = condition;
        this.tokens = tokens;
        for (final RuleToken t : tokens) {
            if (t.kind == 0) {
                names.add(t.text);
            }
        }
    }

    /**
     * The helper argument is unused; this constructor gives callers outside the class a way to
     * build an entry.
     */
    RuleEntry(final TagFlags condition, final List tokens, final RuleHelper helper) {
        this(condition, tokens);
    }

    @Override
    public String toString() {
        String s = "";
        if (condition.allowAll) {
            s += "";
        }
        if (condition.denyAll) {
            s += "";
        }
        if (condition.allowNone) {
            s += "";
        }
        // The separator sits between the flag part and the token list. The list prints through
        // each RuleToken's own toString.
        s += separator;
        s += tokens;
        return s;
    }

    public List<String> getNames() {
        return names;
    }

    private static final String separator;

    // decoded once at class load
    static {
        final int[] mask = {126, 70, 61, 46, 2, 90, 74};
        final char[] chars = "".toCharArray();
        int index = 0;
        if (chars.length > 0) do {
            chars[index] = (char) (chars[index] ^ (98 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }
}
