/*
 * Records, for one group and person, which child was chosen under each parent item, keyed by the
 * parent. The copy constructor puts the other object's entries into this object's own map. Every
 * getter returns the live map itself.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The chosen child of each choice item for one group and profile. */
public class FieldLinks {
    private final Group node;
    private final Person scope;
    private final Map<Item2, Item2> links = new HashMap<Item2, Item2>();

    public FieldLinks(Group node, Person scope) {
        this.node = node;
        this.scope = scope;
    }

    public FieldLinks(FieldLinks other) {
        this(other.node, other.scope);
        links.putAll(other.links);
    }

    public void addCategory(Item2 category) {
        // An item without a parent is ignored, and a later child of the same parent replaces the
        // earlier one.
        Item2 parent = category.getParent();
        if (parent != null) {
            links.put(parent, category);
        }
    }

    public Item2 lookup(Item2 category) {
        return links.get(category);
    }

    public Map<Item2, Item2> getLinks() {
        return links;
    }

    public Map<Item2, Item2> getEntries() {
        return links;
    }

    public Map<Item2, Item2> getMappings() {
        return links;
    }
}
