/*
 * Stores values under a pair of keys as an outer map of inner maps. An inner map is created on the
 * first put for its first key and dropped when its last entry is invalidated.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A cache keyed by two keys, held as nested maps.
 */
public class KeyedCache<A, B, V> {

    private final Map<A, Map<B, V>> map = new HashMap<>();

    public V get(A a, B b) {
        Map<B, V> inner = map.get(a);
        return inner == null ? null : inner.get(b);
    }

    public V put(A a, B b, V value) {
        // Returns the value previously stored for the pair, or null.
        return map.computeIfAbsent(a, k -> new HashMap<>()).put(b, value);
    }

    public void invalidate(A a, B b) {
        Map<B, V> inner = map.get(a);
        if (inner == null) return;
        inner.remove(b);
        // Dropping the emptied inner map lets isLoaded turn false once the last pair is
        // invalidated.
        if (inner.isEmpty()) map.remove(a);
    }

    public void invalidateAll() {
        map.clear();
    }

    public void clear() {
        map.clear();
    }

    public boolean isLoaded() {
        return !map.isEmpty();
    }

    /**
     * Returns a new list, so changing it does not touch the cache; its order follows HashMap
     * iteration.
     */
    public Collection<V> values() {
        Collection<V> result = new ArrayList<>();
        for (Map<B, V> inner : map.values()) {
            result.addAll(inner.values());
        }
        return result;
    }
}
