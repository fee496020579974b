/*
 * Stable insertion sorts that reorder a key array in place and move a companion array or List in
 * step, so each value stays with its key. The sort direction differs by method. Each sort runs
 * only while its Dialogs check allows; otherwise the first pass moves nothing and the method
 * returns. The two static buffers are reused and only grow when a larger size is asked for.
 */
package app.ui;

import java.util.List;

public class ParallelSort {
    private static int[] intBuffer = null;
    private static double[] doubleBuffer = null;

    /**
     * Returns the shared array, which may be longer than size and may still hold earlier contents;
     * a later call hands the same array to its caller.
     */
    public static int[] ensureIntBuffer(int size) {
        if (intBuffer == null || intBuffer.length < size) {
            intBuffer = new int[size];
        }
        return intBuffer;
    }

    public static double[] ensureDoubleBuffer(int size) {
        if (doubleBuffer == null || doubleBuffer.length < size) {
            doubleBuffer = new double[size];
        }
        return doubleBuffer;
    }

    /**
     * Sorts the first size entries by descending key. Example: keys 1,3,2 become 3,1,2 after the
     * first pass and 3,2,1 after the second. Equal keys never pass each other.
     */
    public static void sortParallel(int size, double[] keys, Object[] values) {
        boolean suppress = Dialogs.isSuppressed();
        for (int i = 0; i < size - 1; i++) {
            int curr = i + 1;
            double currKey = keys[curr];

            int j = curr;
            while (j > 0) {
                double prevKey = keys[j - 1];
                int cmp = currKey > prevKey ? 1 : (currKey == prevKey ? 0 : -1);
                if (suppress) break;
                if (cmp > 0) {
                    j--;
                    if (suppress) break;
                } else break;
            }
            if (j < curr) {
                // System.arraycopy copies overlapping ranges as if through a temporary copy, so
                // this shifts keys j..curr-1 right by one without corrupting them.
                System.arraycopy(keys, j, keys, j + 1, curr - j);
                keys[j] = currKey;

                // Saved before the shift overwrites values[curr], just as currKey was saved for
                // keys.
                Object tmpObj = values[curr];
                System.arraycopy(values, j, values, j + 1, curr - j);
                values[j] = tmpObj;
            }
            if (suppress) break;
        }
    }

    /**
     * Sorts ascending by key. The list must hold at least size items. Each move is a remove
     * followed by an add, which shifts the same span as the key copy.
     */
    public static void sortIntsWithList(int size, int[] keys, List items) {
        boolean active = Dialogs.isActive();
        for (int i = 0; i < size - 1; i++) {
            int curr = i + 1;
            int currKey = keys[curr];

            int j = curr;
            while (j > 0) {
                int prevKey = keys[j - 1];
                if (!active) break;
                if (currKey < prevKey) {
                    j--;
                    if (!active) break;
                } else break;
            }
            if (j < curr) {
                System.arraycopy(keys, j, keys, j + 1, curr - j);
                keys[j] = currKey;

                Object tmpObj = items.remove(curr);
                items.add(j, tmpObj);
            }
            if (!active) break;
        }
    }

    /**
     * Same as sortIntsWithList, but descending: a key moves left only while it is strictly greater
     * than its neighbour.
     */
    public static void sortIntsDescending(int size, int[] keys, List items) {
        boolean flag = Dialogs.isActive();
        for (int i = 0; i < size - 1; i++) {
            int curr = i + 1;
            int currKey = keys[curr];

            int j = curr;
            while (j > 0) {
                int prevKey = keys[j - 1];
                if (!flag) break;
                if (currKey > prevKey) {
                    j--;
                    if (!flag) break;
                } else break;
            }
            if (j < curr) {
                System.arraycopy(keys, j, keys, j + 1, curr - j);
                keys[j] = currKey;

                Object tmpObj = items.remove(curr);
                items.add(j, tmpObj);
            }
            if (!flag) break;
        }
    }

    /**
     * List counterpart of sortParallel: sorts doubles in descending order and runs only when
     * Dialogs.isSuppressed() is false.
     */
    public static void sortDoublesWithList(int size, double[] keys, List items) {
        boolean suppress = Dialogs.isSuppressed();
        for (int i = 0; i < size - 1; i++) {
            int curr = i + 1;
            double currKey = keys[curr];

            int j = curr;
            while (j > 0) {
                double prevKey = keys[j - 1];
                int cmp = currKey > prevKey ? 1 : (currKey == prevKey ? 0 : -1);
                if (suppress) break;
                if (cmp > 0) {
                    j--;
                    if (suppress) break;
                } else break;
            }
            if (j < curr) {
                System.arraycopy(keys, j, keys, j + 1, curr - j);
                keys[j] = currKey;

                Object tmpObj = items.remove(curr);
                items.add(j, tmpObj);
            }
            if (suppress) break;
        }
    }
}
