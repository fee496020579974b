/*
 * Keeps pages by exact name in insertion order, with a case-insensitive fallback in findByName.
 * load creates or reuses one page for each named child element and lets that page read the
 * element. A name seen twice therefore merges both elements into the same page.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The pages of a catalogue or project, by name. */
public class GroupTree {
    private final Session context;
    private final Map<String, GroupNode> pages = new LinkedHashMap<>();

    public GroupTree(Session context) {
        this.context = context;
    }

    public Collection<GroupNode> all() {
        return getAll();
    }

    public GroupNode findByName(String name) {
        GroupNode page = find(name);
        if (page != null || name == null) {
            return page;
        }
        for (GroupNode each : pages.values()) {
            if (name.equalsIgnoreCase(each.getName())) {
                return each;
            }
        }
        return null;
    }

    public void add(GroupNode page) {
        if (page != null) {
            // Putting a page under an existing name replaces the earlier page but keeps its
            // position in the iteration order.
            pages.put(page.getName(), page);
        }
    }

    public GroupNode find(String name) {
        return name == null ? null : pages.get(name);
    }

    public Collection<GroupNode> getAll() {
        // Returns a snapshot, so pages added later do not appear in a collection already handed
        // out.
        return Collections.unmodifiableCollection(new ArrayList<>(pages.values()));
    }

    /** Reads one page per child element; a page is named by its first attribute, else by its text. */
    public void load(Node node) {
        if (node == null) {
            return;
        }
        for (Node child : node.childNodes()) {
            if (!child.isElement()) {
                continue;
            }
            String name = null;
            Map<String, String> attributes = child.getAttributes();
            if (attributes != null && !attributes.isEmpty()) {
                // The first attribute in the map's iteration order names the page. A child with no
                // attributes, or whose first attribute is empty, is skipped.
                name = attributes.values().iterator().next();
            }
            if (name == null || name.isEmpty()) {
                continue;
            }
            GroupNode page = find(name);
            if (page == null) {
                page = new GroupNode(name, context);
                add(page);
            }
            page.load(child);
        }
    }

    public void addAll(Node node) {
        load(node);
    }
}
