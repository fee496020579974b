package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Selects the nodes of a book that can run for one group. Results are cached
 * until {@link #release()}.
 */
public class NodeFilter2 {

    private final Group group;
    private final Group4 book;
    private final Map<ColumnNames, Boolean> cache = new HashMap<>();

    private NodeFilter2(Group group, Group4 book) {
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

    public boolean includes(ColumnNames node) {
        if (node == null) return false;
        Boolean known = cache.get(node);
        if (known == null) {
            known = node.canRun(group);
            cache.put(node, known);
        }
        return known;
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
