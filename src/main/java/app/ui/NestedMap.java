package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A map keyed by three keys, held as nested maps.
 */
public class NestedMap<A, B, C, V> {

    private final Map<A, Map<B, Map<C, V>>> map = new HashMap<>();

    public V get(A a, B b, C c) {
        Map<B, Map<C, V>> inner = map.get(a);
        if (inner == null) return null;
        Map<C, V> last = inner.get(b);
        return last == null ? null : last.get(c);
    }

    public V put(A a, B b, C c, V value) {
        return map.computeIfAbsent(a, k -> new HashMap<>())
                  .computeIfAbsent(b, k -> new HashMap<>())
                  .put(c, value);
    }

    public V remove(A a, B b, C c) {
        Map<B, Map<C, V>> inner = map.get(a);
        if (inner == null) return null;
        Map<C, V> last = inner.get(b);
        if (last == null) return null;
        V old = last.remove(c);
        if (last.isEmpty()) inner.remove(b);
        if (inner.isEmpty()) map.remove(a);
        return old;
    }

    public void clear() {
        map.clear();
    }

    public Collection<V> values() {
        Collection<V> result = new ArrayList<>();
        for (Map<B, Map<C, V>> inner : map.values()) {
            for (Map<C, V> last : inner.values()) {
                result.addAll(last.values());
            }
        }
        return result;
    }
}
