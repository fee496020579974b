/*
 * Holds a fixed size with two Person arrays of that length, plus mutable cursor, index and cache
 * fields.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class IndexState {
    private final int size;

    int cursor = 0;

    int lastIndex = -1;

    Map<Integer, Scheme> cache = new HashMap<>();

    int anchorIndex = -1;

    int focusIndex = -1;

    Person[] leftSlots;

    Person[] rightSlots;

    IndexState(int size) {
        this.size = size;
        // A negative size throws NegativeArraySizeException here.
        this.leftSlots = new Person[size];
        this.rightSlots = new Person[size];
    }

    int getSize() {
        return this.size;
    }
}
