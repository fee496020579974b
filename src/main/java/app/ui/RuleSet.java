/*
 * Reads a rule file into rules keyed by a target text, then tells for a given entry and model
 * whether its rules hold and which names they depend on. load scans the file once: keyword lines
 * fix the header and the book frame, and the set is built as soon as both are known. Each later
 * rule line then adds one rule per type listed on it. evaluate and getDependencies look up rules
 * by the entry text and filter them through matches.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RuleSet extends Formula {

    public RuleSet(final String header, final Group4 frame) {
        super(header, frame);
    }

    /**
     * Rule lines that come before both the header and the book are known are skipped. If either
     * one never appears, the method returns null, and an unknown book id is logged and also yields
     * null.
     */
    public static RuleSet load(final File storage) throws IOException {
        final BufferedReader r = new BufferedReader(new FileReader(storage));
        String line;
        RuleSet set = null;
        Group4 frame = null;
        String header = null;
        while ((line = r.readLine()) != null) {
            if (line.isEmpty()) {
                continue;
            }
            // A comment marker at the very start of the line is not cut; only a marker found later
            // strips the rest of the line.
            final int cut = line.indexOf(strings[4]);
            if (cut > 0) {
                line = line.substring(0, cut);
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            final String[] parts = line.split(" ");
            // Two-word lines that set the header or the book still fall through and may be read as
            // a rule line below. Only the exclusion keyword goes straight to the next line, and it
            // is dropped if the set does not exist yet.
            if (parts.length == 2) {
                if (parts[0].equalsIgnoreCase(strings[1])) {
                    header = parts[1];
                }
                if (parts[0].equalsIgnoreCase(strings[0])) {
                    final String bid = parts[1];
                    frame = Group4.findBook(bid);
                    if (frame == null) {
                        MessageLog.logLine(LogLevel.ERROR, bid);
                        return null;
                    }
                }
                if (parts[0].equalsIgnoreCase(strings[3]) == true) {
                    if (set != null) {
                        set.exclude(parts[1]);
                    }
                    continue;
                }
            }
            if (set == null && header != null && frame != null) {
                set = new RuleSet(header, frame);
            }
            if (set == null) {
                continue;
            }
            // A rule line needs exactly two pieces around the separator, with targets on the left
            // and types on the right; any other line is skipped.
            final String[] pieces = line.split(strings[2]);
            if (pieces.length != 2) {
                continue;
            }
            final List<RuleToken> targets = parseTargets(pieces[0]);
            final List<TagFlags> flags = parseTypes(pieces[1]);
            // One rule is added per parsed type; all of them share the same token list and are
            // keyed by the first token's text.
            for (final TagFlags f : flags) {
                set.addRule(firstText(targets), f, targets);
            }
        }
        return set;
    }

    private static List<TagFlags> parseTypes(final String text) {
        final List<TagFlags> result = new ArrayList();
        // Pieces that TagFlags cannot parse come back as null and are dropped, so the result may
        // be empty and the line then adds no rule.
        for (final String string : StringSplitter.split(text)) {
            final TagFlags f = TagFlags.parse(string);
            if (f != null) {
                result.add(f);
            }
        }
        return result;
    }

    private static String firstText(final List<RuleToken> tokens) {
        try {
            return tokens.get(0).text;
        } catch (final Exception ignore) {
            return null;
        }
    }

    /**
     * Builds the target list in postfix order, where operator tokens (kind 1 or 2) follow the
     * operands they join. The text up to the first '+' or whitespace is a prefix: it becomes the
     * first token and is combined with every later token.
     */
    private static List<RuleToken> parseTargets(final String text) {
        final List<RuleToken> output = new ArrayList();
        String current = "";
        int index = 0;
        while (index < text.length()) {
            final char c = text.charAt(index++);
            if (c == '+' || Character.isWhitespace(c)) {
                break;
            }
            current += c;
        }
        output.add(new RuleToken(0, current));
        List<RuleToken> collected = null;
        String token = "";
        // Example: "a (x,y)" gives five tokens. First comes the prefix token a, then a combined
        // with x and a combined with y, then a kind 2 from the group. A final kind 1 is added
        // because the list holds more than one token.
        while (index < text.length()) {
            final char c = text.charAt(index++);
            if (c == '+') {
                if (token.length() > 0) {
                    output.add(new RuleToken(0, current + "" + token));
                    output.add(new RuleToken(1, null));
                    token = "";
                }
            } else if (c == ',') {
                collected.add(new RuleToken(0, current + "" + token));
                // The size check counts operators too, so a kind 2 follows the second alternative
                // and each one after it: x, y, op, z, op.
                if (collected.size() > 1) {
                    collected.add(new RuleToken(2, null));
                }
                token = "";
            } else if (c == '(' || c == '[') {
                collected = new ArrayList<>();
            } else if (c == ')' || c == ']') {
                collected.add(new RuleToken(0, current + "" + token));
                if (collected.size() > 1) {
                    collected.add(new RuleToken(2, null));
                }
                token = "";
                output.addAll(collected);
                collected = null;
            } else if (Character.isWhitespace(c) == false) {
                token += c;
            }
        }
        if (output.isEmpty()) {
            output.add(new RuleToken(0, current));
        }
        if (token.length() > 0) {
            output.add(new RuleToken(0, current + "" + token));
        }
        if (output.size() > 1) {
            output.add(new RuleToken(1, null));
        }
        return output;
    }

    @Override
    public CellState evaluate(final ColumnNames entry, final RuleEvaluator model, final Person scope) {
        final List<RuleEntry> rules = getRules(entry.getText());
        if (rules == null) {
            return CellState.NO_RULE;
        }
        for (final RuleEntry r : rules) {
            if (matches(r.condition, model)) {
                return evaluateRules(entry, r.tokens, model, scope);
            }
        }
        return CellState.PARTIAL;
    }

    @Override
    public List<String> getDependencies(final ColumnNames entry, final RuleEvaluator model) {
        final List<String> output = new ArrayList();
        final List<RuleEntry> rules = getRules(entry.getText());
        if (rules == null || rules.isEmpty()) {
            return output;
        }
        for (final RuleEntry r : rules) {
            if (matches(r.condition, model)) {
                output.addAll(r.getNames());
            }
        }
        return output;
    }

    private boolean matches(final TagFlags flags, final RuleEvaluator model) {
        if (flags == null) {
            return true;
        }
        final Group e = model.getKey();
        final Tier tier = e.getTier();
        // Each of the three flags is tied to one tier, and any one that lines up is enough for a
        // match.
        if (flags.allowAll && tier == Tier.BASICA) {
            return true;
        }
        if (flags.denyAll && tier == Tier.MEDIA) {
            return true;
        }
        if (flags.allowNone && tier == Tier.ALTA) {
            return true;
        }
        // Tags unknown to Registry are skipped. A known tag matches when the key's weight for it
        // reaches the flag's level, equality included.
        for (final String text : flags.tags) {
            final ResourceKey tag = Registry.findEntry(text);
            if (tag == null) {
                continue;
            }
            if (e.weightOf(tag) >= flags.level) {
                return true;
            }
        }
        return false;
    }

    private static final String[] strings;

    // string table, decoded once at class load from two pools with their own keys
    static {
        final int[] mask = {91, 42, 30, 97, 55, 64, 24};
        final String[] decoded = new String[5];
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int chunkLength = 3;
        int key = 22;
        boolean lastPool = false;
        int position = -1;
        // Entries follow one another in each pool, each one after the first preceded by a char
        // holding its length. When the first pool runs out, the loop switches once to the second
        // pool, which has its own key and starting length.
        while (poolLength > 0) {
            position++;
            final char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < poolLength) {
                chunkLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            lastPool = true;
            pool = "";
            poolLength = pool.length();
            chunkLength = 13;
            key = 84;
            position = -1;
        }
        strings = decoded;
    }
}
