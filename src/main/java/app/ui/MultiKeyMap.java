package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A map keyed by four keys, held as a map from the first key to a map of the other three.
 */
public class MultiKeyMap<A, B, C, D, V> {

    private final Map<A, NestedMap<B, C, D, V>> map = new HashMap<>();

    public V get(A a, B b, C c, D d) {
        NestedMap<B, C, D, V> inner = map.get(a);
        return inner == null ? null : inner.get(b, c, d);
    }

    public V put(A a, B b, C c, D d, V value) {
        return map.computeIfAbsent(a, k -> new NestedMap<>()).put(b, c, d, value);
    }
}
