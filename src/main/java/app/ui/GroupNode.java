/*
 * Holds one named page of the catalogue. Items are kept both as objects and by name, and book
 * entries (ColumnNames) are kept in insertion order, so a membership test can match an item either
 * by equality or by name. load reads the page's element and remembers three things: the element
 * tag, the attribute whose value equals the page name, and the child tag. save uses these to write
 * the page back in the same shape, so it writes nothing until load has run. Items added through
 * add are recorded by name too, so save writes them as well.
 */
package app.ui;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A named page of the catalogue: the items (by name) and categories that belong to it. */
public class GroupNode {
    private final String name;
    private final Session context;
    private final Set<String> itemNames = new LinkedHashSet<>();
    private final Set<Item2> items = new LinkedHashSet<>();
    private final List<ColumnNames> nodes = new ArrayList<>();
    private String tag;
    private String nameAttribute;
    private String itemTag;

    public GroupNode(String name, Session context) {
        this.name = name;
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public Set<Item2> getItems() {
        return items;
    }

    public List<ColumnNames> getNodes() {
        return nodes;
    }

    public void add(Item2 item) {
        if (item != null) {
            items.add(item);
            itemNames.add(item.getName());
        }
    }

    public void addItem(Item2 item) {
        add(item);
    }

    /** Adds a catalogue item, or an entry of a book, to the page. */
    public void add(Assignment entry) {
        if (entry instanceof Item2) {
            add((Item2) entry);
        } else if (entry instanceof ColumnNames && !nodes.contains(entry)) {
            nodes.add((ColumnNames) entry);
        }
    }

    public void clear() {
        items.clear();
        itemNames.clear();
        nodes.clear();
    }

    public boolean contains(Item2 item) {
        // Matching by name lets an item known only from the loaded element's names count as
        // present, even when no object was added.
        return item != null && (items.contains(item) || itemNames.contains(item.getName()));
    }

    public boolean includes(Item2 item) {
        return contains(item);
    }

    /** True if the item or one of its parents belongs to the page. */
    public boolean coversItem(Item2 item) {
        // Walks the parent chain from the item upward, so a page that lists a parent covers every
        // descendant of it.
        for (Item2 i = item; i != null; i = i.getParent()) {
            if (contains(i)) {
                return true;
            }
        }
        return false;
    }

    public boolean coversNode(ColumnNames node) {
        for (ColumnNames n = node; n != null; n = n.getParent()) {
            // A book entry matches either as an added node or through a listed item name on itself
            // or any ancestor.
            if (nodes.contains(n) || itemNames.contains(n.getName())) {
                return true;
            }
        }
        return false;
    }

    /** An empty page lets everything through. */
    public boolean accepts(Item2 item) {
        return itemNames.isEmpty() || coversItem(item);
    }


    /** Reads the item names listed in the page's element. */
    public void load(Node node) {
        tag = node.getName();
        Map<String, String> attributes = node.getAttributes();
        if (attributes != null) {
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                // If several attributes hold the page name, the last one in the map's iteration
                // order is kept.
                if (name.equals(e.getValue())) {
                    nameAttribute = e.getKey();
                }
            }
        }
        for (Node child : node.childNodes()) {
            if (!child.isElement()) {
                continue;
            }
            // Only the tag of the last element child is kept, so save writes every name under that
            // one tag.
            itemTag = child.getName();
            String value = child.getValue();
            // Names are trimmed and blank values are skipped. Repeated names collapse into one
            // entry in the set.
            if (value != null && !value.trim().isEmpty()) {
                itemNames.add(value.trim());
            }
        }
    }

    /** Writes the page back in the form it was read in. */
    public void save(StreamingXmlWriter writer) {
        // A page that was never loaded has no tag and is not written at all.
        if (tag == null) {
            return;
        }
        writer.startElement(tag);
        if (nameAttribute != null) {
            writer.writeAttribute(nameAttribute, name);
        }
        if (itemTag != null) {
            for (String item : itemNames) {
                writer.writeElement(itemTag, item);
            }
        }
        writer.endElementChecked(tag);
    }

    @Override
    public String toString() {
        return name;
    }
}
