package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Selects the nodes of a book that can run for one group. Results are cached
 * until {@link #release()}.
 */
public class NodeFilter2 {

    private final Group group;
    private final Group4 book;
    private final Map<ColumnNames, Boolean> cache = new HashMap<>();
    private final Set<Object> items = new HashSet<>();
    private boolean recursive;
    private boolean exclusive;

    NodeFilter2(Group group, Group4 book) {
        this.group = group;
        this.book = book;
    }

    public static NodeFilter2 create(Group group, Group4 book) {
        return new NodeFilter2(group, book);
    }

    public static PropertyFilter copyOf(NodeFilter2 filter) {
        return filter == null ? null : sourceOf(filter);
    }

    public static PropertyFilter sourceOf(NodeFilter2 filter) {
        return PropertyFilter.create(filter.group, StoreFacade.getDefaultRegistry());
    }

    public Session getSession() {
        return group.session;
    }

    public Group getGroup() {
        return group;
    }

    public Group4 getBook() {
        return book;
    }

    /** Restricts the filter to nodes tagged with one of the given items. */
    public void setItems(Set<?> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items);
        cache.clear();
    }

    /** The tags the filter is restricted to. */
    public Set<Tag> getItems() {
        Set<Tag> tags = new HashSet<>();
        for (Object item : items) {
            if (item instanceof Tag) tags.add((Tag) item);
        }
        return tags;
    }

    /** Whether a node also counts as tagged when one of its descendants is. */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
        cache.clear();
    }

    /** Whether untagged nodes are left out. */
    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
        cache.clear();
    }

    public boolean includes(ColumnNames node) {
        if (node == null) return false;
        Boolean known = cache.get(node);
        if (known == null) {
            known = node.canRun(group) && (!exclusive || items.isEmpty() || isTagged(node));
            cache.put(node, known);
        }
        return known;
    }

    private boolean isTagged(ColumnNames node) {
        for (Object tag : node.getTags()) {
            if (items.contains(tag)) return true;
        }
        if (recursive) {
            for (ColumnNames child : node.getChildren()) {
                if (isTagged(child)) return true;
            }
        }
        return false;
    }

    public boolean accepts(ColumnNames node) {
        return includes(node);
    }

    public boolean containsTopic(Topic topic) {
        return includes(topic);
    }

    public void release() {
        cache.clear();
    }
}
