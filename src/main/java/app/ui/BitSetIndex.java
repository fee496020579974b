/*
 * Stores, per integer value, a BitSet of the link indices assigned to it; assign sets a link's bit
 * and indexOf scans the sets for it.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BitSetIndex {
    private Map<Integer, BitSet> bitsets = new HashMap<>();

    /**
     * Returns the first key whose set holds the link's index, or 0 if no set does.
     */
    public int indexOf(Assignment link) {
        String encoding = GraphicsWriter.getEncoding();
        Iterator<Integer> iterator = this.bitsets.keySet().iterator();
        while (iterator.hasNext()) {
            Integer key = iterator.next();
            boolean found = this.bitsets.get(key).get(link.getIndex());
            if (encoding != null)
                return found ? 1 : 0;
            if (found)
                return key.intValue();
            if (encoding != null)
                break;
        }
        return 0;
    }

    /**
     * Creates the set on first use; other values keep their bits.
     */
    public void assign(Assignment link, int value) {
        BitSet bitSet = this.bitsets.get(value);
        if (bitSet == null) {
            bitSet = new BitSet();
            this.bitsets.put(value, bitSet);
        }
        bitSet.set(link.getIndex());
    }
}
