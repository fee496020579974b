/*
 * Checks that OrderedMap keeps keys in first-insertion order, that putting an existing key
 * replaces only its value and that an absent key gives null.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrderedMapTest {
    @Test
    void putKeepsFirstPositionAndReplacesValue() {
        OrderedMap map = new OrderedMap();
        map.put("b", 1);
        map.put("a", 2);
        map.put("b", 3);
        assertEquals(List.of("b", "a"), List.copyOf(map.keySet()));
        assertEquals(3, map.get("b"));
        assertEquals(2, map.size());
        assertNull(map.get("missing"));
    }
}
