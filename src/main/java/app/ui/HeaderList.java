/*
 * Keeps ConfigEntry settings in order, together with the tag of the element they were read from.
 * addAll reads each element child as a key and a value. write emits each entry with a non-empty
 * key, preceded by its comment, inside that tag if one was read. Entries are copied into new
 * ConfigEntry objects when added, so edits made through getItems change this list but not the
 * source. The index operations ignore out-of-range indices, except insertEmpty, which appends.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ordered settings of a project or an item ({@link ConfigEntry}), read from and written to the
 * children of one element.
 */
public class HeaderList {
    private final List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
    private String tag;

    public HeaderList() {
    }

    public HeaderList(HeaderList other) {
        if (other != null) {
            this.tag = other.tag;
            for (ConfigEntry entry : other.entries) {
                // Each entry is copied, so the two lists can be edited independently.
                entries.add(new ConfigEntry(entry));
            }
        }
    }

    public void add(String key, String comment, String value) {
        entries.add(new ConfigEntry(key, comment, value));
    }

    public void add(ConfigEntry entry) {
        entries.add(new ConfigEntry(entry));
    }

    /** Adds an entry per child element of the node: its name is the key, its text the value. */
    public void addAll(Node node) {
        if (node == null) {
            return;
        }
        tag = node.getName();
        for (Node child : node.getChildNodes()) {
            if (child.isElement()) {
                add(child.getName(), null, child.getValue());
            }
        }
    }

    public void addParsed(IniElement node) {
        addAll(node);
    }

    public void write(StreamingXmlWriter writer) {
        // An empty list writes nothing, not even the enclosing tag.
        if (entries.isEmpty()) {
            return;
        }
        if (tag != null) {
            writer.startElement(tag);
        }
        for (ConfigEntry entry : entries) {
            if (entry.getKey() == null || entry.getKey().isEmpty()) {
                continue;
            }
            if (entry.getComment() != null && !entry.getComment().isEmpty()) {
                writer.writeComment(entry.getComment());
            }
            writer.writeValue(entry.getKey(), entry.getValue());
        }
        if (tag != null) {
            writer.endElement();
        }
    }

    public List<ConfigEntry> getItems() {
        return entries;
    }

    public List<ConfigEntry> getEntries() {
        return entries;
    }

    public int size() {
        return entries.size();
    }

    public int getCount() {
        return entries.size();
    }

    public ConfigEntry get(int index) {
        if (index < 0 || index >= entries.size()) {
            return null;
        }
        return entries.get(index);
    }

    /** Inserts an empty entry after the index; a negative index appends it. */
    public void insertEmpty(int index) {
        // In a list of three, index 1 puts the new entry at position 2, while index 5 or -1
        // appends it.
        ConfigEntry entry = new ConfigEntry("", "", "");
        if (index < 0 || index >= entries.size()) {
            entries.add(entry);
        } else {
            entries.add(index + 1, entry);
        }
    }

    public void moveUp(int index) {
        if (index > 0 && index < entries.size()) {
            // Removing and re-inserting at index-1 swaps the entry with the one before it, so
            // moveUp(2) on [a,b,c] gives [a,c,b].
            entries.add(index - 1, entries.remove(index));
        }
    }

    public void moveDown(int index) {
        if (index >= 0 && index < entries.size() - 1) {
            entries.add(index + 1, entries.remove(index));
        }
    }

    public void removeAt(int[] indices) {
        // The clone leaves the caller's array unsorted. Removing from the highest index down keeps
        // the lower indices valid: removing {0,2} from [a,b,c] takes c first, then a.
        int[] sorted = indices.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < entries.size()) {
                entries.remove(sorted[i]);
            }
        }
    }

    /** Takes the other list's values for keys present here and adds its other entries. */
    public void merge(HeaderList other) {
        if (other == null) {
            return;
        }
        for (ConfigEntry entry : other.entries) {
            ConfigEntry own = find(entry.getKey());
            if (own == null) {
                add(entry);
            } else {
                // When a key matches, the other list's value and comment overwrite this one's. For
                // example, own x=1 merged with other x=2, y=3 gives x=2 with y=3 appended.
                own.setValue(entry.getValue());
                own.setComment(entry.getComment());
            }
        }
    }

    private ConfigEntry find(String key) {
        // A null or empty key never matches, so merge always appends such entries.
        if (key == null || key.isEmpty()) {
            return null;
        }
        for (ConfigEntry entry : entries) {
            if (key.equals(entry.getKey())) {
                return entry;
            }
        }
        return null;
    }

    public void removeEmpty() {
        entries.removeIf(ConfigEntry::isEmpty);
    }
}
