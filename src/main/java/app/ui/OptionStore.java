/*
 * Keeps per-name option state in two maps, one of flags and one of strings. Values come from
 * parsing raw strings or from direct setters, and getDisplayValue turns them back into one string
 * per name. A name may be in either map or both, and keys returns the union. HelpWindow seeds a
 * store from its map, reads flags and strings while rendering, and writes display values back when
 * saving.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class OptionStore {
    Map<String, Boolean> booleanValues = new HashMap<String, Boolean>();
    Map<String, String> stringValues = new HashMap<String, String>();
    /**
     * A string table filled by the static initializer. storeValue compares raw values against its
     * entries, and getDisplayValue uses them to rebuild output.
     */
    private static final String[] keywords;

    // Decodes the obfuscated string table.
    static {
        String[] parts = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = 4;
        int index = -1;
        int key = 58;
        boolean lastPass = false;
        while (encodedLength > 0) {
            index++;
            char[] buffer = encoded.substring(index, index + partLength).toCharArray();
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 100;
                        break;
                    case 1:
                        salt = 64;
                        break;
                    case 2:
                        salt = 48;
                        break;
                    case 3:
                        salt = 25;
                        break;
                    case 4:
                        salt = 66;
                        break;
                    case 5:
                        salt = 104;
                        break;
                    default:
                        salt = 26;
                        break;
                }
                buffer[i] = (char) (buffer[i] ^ (key ^ salt));
                i++;
            } while (i < buffer.length);
            parts[count++] = new String(buffer).intern();
            index += partLength;
            if (index < encodedLength) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (lastPass) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 5;
            index = -1;
            key = 59;
            lastPass = true;
        }
        keywords = parts;
    }

    OptionStore() {
    }

    /**
     * Null or empty input is ignored. A prefix match (case-insensitive) sets the flag and keeps
     * the text after the first five characters. An exact match with one entry only sets the flag,
     * and a match with another stores nothing. Any other value is kept as a plain string. This
     * path never sets a flag to false.
     */
    void storeValue(String name, String value) {
        if (value == null || value.isEmpty()) return;

        if (value.toLowerCase().startsWith(keywords[3])) {
            booleanValues.put(name, true);
            stringValues.put(name, value.substring(5));
            return;
        }

        if (value.equalsIgnoreCase(keywords[1])) {
            booleanValues.put(name, true);
            return;
        }

        if (!value.equalsIgnoreCase(keywords[2])) {

            stringValues.put(name, value);
        }

    }

    /**
     * Does nothing when the node has no attribute map. Otherwise each attribute goes through the
     * same parsing as storeValue.
     */
    void load(Node node) {
        Map<String, String> attributes = node.getAttributes();
        if (attributes == null) return;

        for (Map.Entry<String, String> e : attributes.entrySet()) {
            storeValue(e.getKey(), e.getValue());
        }
    }

    void setFlag(String name, boolean b) {
        booleanValues.put(name, b);
    }

    void setString(String name, String str) {
        stringValues.put(name, str);
    }

    /**
     * A name never flagged counts as false.
     */
    boolean isFlagSet(String name) {

        Boolean state = booleanValues.get(name);

        if (state == null) {
            return false;
        } else {
            return state;
        }
    }

    String getString(String key) {
        return stringValues.get(key);
    }

    /**
     * With the flag set and no string, this returns a fixed table entry. With the flag set and a
     * string, it returns a table prefix followed by the string. With the flag unset, it returns
     * the raw string, which may be null.
     */
    String getDisplayValue(String name) {
        String value = stringValues.get(name);

        if (isFlagSet(name)) {
            if (value == null) {
                return keywords[0];
            }

            return keywords[4] + value;
        }

        return value;
    }

    /**
     * Builds a new set on each call, so callers can change the store while iterating the result.
     */
    public Set<String> keys() {
        Set<String> names = new HashSet<String>();
        names.addAll(booleanValues.keySet());
        names.addAll(stringValues.keySet());

        return names;
    }
}
