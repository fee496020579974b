package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers how far each node matches until cleared.
 */
class MatchCache {
    private final Map<Object, MatchLevel> levels = new HashMap<>();

    MatchLevel get(Object node) {
        return levels.get(node);
    }

    void put(Object node, MatchLevel level) {
        levels.put(node, level);
    }

    void clear() {
        levels.clear();
    }
}
