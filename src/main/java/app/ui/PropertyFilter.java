/*
 * Decides for each item whether it applies to the group. The item is asked once, and the answer is
 * cached per item; includes, contains and accepts all go through that cache. restrictTo stores a
 * profile and empties the cache, and reload only empties it.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Selects the catalogue items that apply to one group. Results are cached until
 * {@link #reload()}.
 */
public class PropertyFilter {

    private final Group group;
    private final Catalog2 registry;
    /**
     * The cache is keyed by item, so Item2's equals and hashCode decide which items share one
     * answer.
     */
    private final Map<Item2, Boolean> cache = new HashMap<>();
    private Person scope;

    private PropertyFilter(Group group, Catalog2 registry) {
        this.group = group;
        this.registry = registry;
    }

    public static PropertyFilter create(Group group, Catalog2 registry) {
        return new PropertyFilter(group, registry);
    }

    public static PropertyFilter filterFor(Group group, Catalog2 registry) {
        return create(group, registry);
    }

    public Session getSession() {
        return group.session;
    }

    public Group getGroup() {
        return group;
    }

    public Catalog2 getRegistry() {
        return registry;
    }

    public void restrictTo(Person scope) {
        this.scope = scope;
        cache.clear();
    }

    public Person getScope() {
        return scope;
    }

    public boolean includes(Item2 item) {
        // A null item is never included and never cached.
        if (item == null) return false;
        Boolean known = cache.get(item);
        // A cached false is a non-null Boolean, so a negative answer is also asked for only once.
        if (known == null) {
            known = item.appliesTo(group);
            cache.put(item, known);
        }
        return known;
    }

    public boolean contains(Item2 item) {
        return includes(item);
    }

    public boolean accepts(Item2 item) {
        return includes(item);
    }

    /**
     * Empties the cache, so each item is asked again at its next check.
     */
    public void reload() {
        cache.clear();
    }
}
