/*
 * Walks a SheetGroup by position, building one Item per index from the group's count and slot
 * tables.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

class ItemIterator implements Iterator<Item> {
    private int index;
    final SheetGroup owner;

    ItemIterator(SheetGroup g) {
        this.owner = g;
        this.index = 0;
    }

    @Override
    public boolean hasNext() {
        return index < SheetGroup.sizeOf(owner);
    }

    @Override
    public Item next() {
        // Past the end, next returns null rather than throwing.
        index++;
        if (index > SheetGroup.sizeOf(owner)) {
            return null;
        }
        Item cl = new Item(owner, index - 1);
        if (SheetGroup.getCounts(owner).get(index - 1) == null) {
            return cl;
        }
        int k = SheetGroup.getCounts(owner).get(index - 1);
        Map<Integer, CellValue> m = SheetGroup.getSlots(owner).get(index - 1);
        // Copies slots 0 to count minus one in order: a count of 3 adds slots 0, 1 and 2. A null
        // count yields an empty Item.
        for (int n = 0; n < k; n++) {
            CellValue v = m.get(n);
            cl.add(v);
        }
        return cl;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
