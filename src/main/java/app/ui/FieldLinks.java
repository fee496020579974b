package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The chosen child of each choice item for one group and profile, by item name. */
public class FieldLinks {
    private final Group node;
    private final Person scope;
    private final Map<String, String> links = new HashMap<String, String>();

    public FieldLinks(Group node, Person scope) {
        this.node = node;
        this.scope = scope;
    }

    public FieldLinks(FieldLinks other) {
        this(other.node, other.scope);
        links.putAll(other.links);
    }

    public void addCategory(Item2 category) {
        Item2 parent = category.getParent();
        if (parent != null) {
            links.put(parent.getName(), category.getName());
        }
    }

    public Item2 lookup(Item2 category) {
        String name = links.get(category.getName());
        if (name == null) {
            return null;
        }
        for (Item2 child : category.getChildren()) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    public Map<String, String> getLinks() {
        return links;
    }
}
