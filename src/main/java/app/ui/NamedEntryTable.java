/*
 * Maps names to GraphSnapshot objects for one session and one Kind, in a TreeMap so names iterate
 * in sorted order. Two static loaders fill a session's tables, picking the table per entry by
 * kind, either from named child elements of a Node or from single key/value pairs whose key
 * encodes kind and name. writeTo and saveAll push every entry out, leaving the content to each
 * snapshot.
 */
package app.ui;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class NamedEntryTable {
    private final Session owner;
    private final Kind kind;
    private final Map<String, GraphSnapshot> entries = new TreeMap<String, GraphSnapshot>();
    private static final String keys[];

    static {
        // Decodes the keys, packed as length-prefixed XOR-masked pieces
        String[] decoded = new String[9];
        int count = 0;
        String[] packed = {"", ""};
        int[] firstLengths = {2, 4};
        int[] seeds = {58, 100};
        // Same scheme as the menu builder: pieces are unmasked one at a time and the character
        // after each gives the next length; for part 0 the first character is XORed with 58 ^ 27 =
        // 33.
        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int pieceLength = firstLengths[part];
            int pos = 0;
            while (source.length() > 0) {
                char[] chars = source.substring(pos, pos + pieceLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 25;
                            break;
                        case 2:
                            mask = 108;
                            break;
                        case 3:
                            mask = 73;
                            break;
                        case 4:
                            mask = 49;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 111;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (seeds[part] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                pos += pieceLength;
                if (pos >= source.length()) {
                    break;
                }
                pieceLength = source.charAt(pos);
                pos++;
            }
        }
        keys = decoded;
    }

    public NamedEntryTable(Session owner, Kind type) {
        this.owner = owner;
        this.kind = type;
    }

    /**
     * Per element, the kind attribute selects the session's table, a null or empty name skips the
     * element, and an existing snapshot is reused or a new one registered before the element's
     * text and attributes are loaded into it. Exceptions are logged per element, so one bad
     * element does not stop the rest.
     */
    public static void loadFromAttributes(Session context, Node toplevel) {
        for (Node node : toplevel.getElementsByName(keys[6])) {
            try {
                Kind type = Entity.parseType(node.getAttr(keys[5]));
                NamedEntryTable opts = context.getLogView(type);
                String name = node.getAttr(keys[8]);
                if (name == null || name.isEmpty()) {
                    continue;
                }
                GraphSnapshot snapshot = opts.getEntry(name);
                if (snapshot == null) {
                    snapshot = new GraphSnapshot(context, type);
                    opts.putEntry(name, snapshot);
                }
                snapshot.setValue(node.getValue());
                snapshot.load(node);
            } catch (Exception ex) {
                Log.log(ex);
            }
        }
    }

    /**
     * Once a prefix matches, the character at index 2 picks the kind and the rest from index 3 is
     * the name, so a key such as "ppKfoo" goes to kind K's table under "foo". The full key, not
     * just the name, is handed to putValue. Returns false when no prefix matches or anything
     * throws, after logging the exception.
     */
    public static boolean tryRegister(Session context, String key, String value) {
        try {
            if (key.startsWith(keys[2])
                    || key.startsWith(keys[0])
                    || key.startsWith(keys[4])) {
                Kind type = Kind.fromChar(key.charAt(2));
                NamedEntryTable opts = context.getLogView(type);
                String name = key.substring(3);
                GraphSnapshot snapshot = opts.getEntry(name);
                if (snapshot == null) {
                    snapshot = new GraphSnapshot(context, type);
                    opts.putEntry(name, snapshot);
                }
                snapshot.putValue(key, value);
                return true;
            }
        } catch (Exception ex) {
            Log.log(ex);
        }
        return false;
    }

    public Collection<String> getNames() {
        return entries.keySet();
    }

    /**
     * Registers the name with no snapshot; writeTo and saveAll call methods on each value, so a
     * snapshot must be put for it before either runs.
     */
    public void addName(String name) {
        entries.put(name, null);
    }

    /**
     * The snapshot is read before removal so it moves to the new name; an absent oldName maps
     * newName to null, and an existing newName is overwritten.
     */
    public void renameName(String oldName, String newName) {
        GraphSnapshot options = entries.get(oldName);
        entries.remove(oldName);
        entries.put(newName, options);
    }

    public void removeName(String name) {
        entries.remove(name);
    }

    public void putEntry(String name, GraphSnapshot options) {
        entries.put(name, options);
    }

    public GraphSnapshot getEntry(String name) {
        return entries.get(name);
    }

    public void writeTo(StreamingXmlWriter out) {
        for (String name : entries.keySet()) {
            out.startElement(keys[1]);
            out.writeAttribute(keys[7], name);
            out.writeAttribute(keys[3], kind.toString());
            entries.get(name).writeTo(out);
            out.endElementChecked(keys[6]);
        }
    }

    /**
     * Each snapshot is cleared, then saved under its name; an SQLException stops the loop with the
     * earlier entries already saved.
     */
    public void saveAll(AppContext context) throws SQLException {
        for (String name : entries.keySet()) {
            GraphSnapshot snapshot = entries.get(name);
            snapshot.clear();
            snapshot.saveTo(name, context);
        }
    }
}
