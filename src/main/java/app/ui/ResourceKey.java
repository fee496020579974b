package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * A resource key with its aliases and display texts.
 *
 * <p>The first alias is the primary key; subsequent aliases are alternatives.
 */
public class ResourceKey {

    /** All alternate aliases for this resource. First is the primary key. */
    private final List<String> aliases = new ArrayList<>();

    /** Name of the resource. */
    private final String name;

    /** Qualifier text. */
    private final String qualifier;

    /** The prefix display text. */
    private final String prefix;

    /** The full display text. */
    private final String displayText;

    /** Column index in bitsets. */
    private int index;

    /** Bitset with this resource's index set. */
    private final BitSet bits;

    /** Whether this resource is currently selected. */
    private boolean selected;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char step = '\u0007';
        int position = -1;
        int key = 31;
        // Decodes the string table
        while (sourceLength > 0) {
            position++;
            char[] chars = source.substring(position, position + step).toCharArray();
            int i = 0;
            // The first character is decoded even when the part is a single character long
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += step) < sourceLength) {
                step = source.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Creates a ResourceKey from a key string and text.
     */
    public ResourceKey(String key, String text, int index) {
        this.index = index;
        this.bits = new BitSet();
        this.bits.set(index);

        // Split the key into aliases
        this.aliases.addAll(StringSplitter.split(key));
        String primaryKey = aliases.get(0);

        // Parse the text into name, qualifier, and prefix
        final String SEP = strings[1];
        int bracket = text.indexOf(SEP);
        if (bracket < 0) {
            // No separator: the primary key is the name and the text is the qualifier
            this.name = primaryKey;
            this.qualifier = text;
            this.displayText = Messages2.format(strings[0], primaryKey, text);
            this.prefix = displayText.substring(0, primaryKey.length() + 2);
        } else {
            // The name runs from the second character up to the separator
            this.name = text.substring(1, bracket);
            this.qualifier = text.substring(bracket + 1).trim();
            this.displayText = text;
            this.prefix = displayText.substring(0, bracket + 1);
        }
    }

    /**
     * Returns the primary (first) key alias.
     */
    public String getPrimaryAlias() {
        return aliases.get(0);
    }

    /** Returns the name. */
    public String getName() { return name; }

    public String getKey() {
        return (Messages.getLanguage() + "" + name).toLowerCase();
    }

    /** Returns the qualifier. */
    public String getQualifier() { return qualifier; }

    /** Returns the prefix display text. */
    public String getPrefix() { return prefix; }

    /** Returns the full display text. */
    public String getDisplayText() { return displayText; }

    @Override
    public String toString() {
        return displayText;
    }

    /** Returns the column index. */
    public int getIndex() {
        return index;
    }

    /**
     * Returns a bitset with this resource's index set.
     */
    public BitSet getBits() {
        return bits;
    }

    /** Whether this key stands for no resource of its own (the default entries have an empty key). */
    public boolean isExcluded() {
        return aliases.isEmpty() || aliases.get(0).isEmpty();
    }

    /** Whether this resource is selected. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Returns all alternate aliases. */
    public List<String> getAliases() {
        return aliases;
    }

    /** Sets the index. */
    void setIndex(int index) {
        this.index = index;
    }

    public boolean matchesAlias(String str) {
        String hint = StoreFacade.getLanguage();
        for (String alias : aliases) {
            boolean equal = alias.equalsIgnoreCase(str);
            if (hint != null && equal) return true;
            if (equal) return true;
            if (hint != null && equal) return true;
        }
        return false;
    }
}
