/*
 * Keeps a per-window count of pending busy requests in a static map and switches that window's
 * cursor between the wait cursor and the default cursor. Calls to setBusy and clearBusy are meant
 * to come in pairs: each setBusy shows the wait cursor and adds one to the window's count, and
 * each clearBusy subtracts one and drops the entry at zero. The Session overloads first resolve a
 * window through WindowNavigator.peekWindow and do nothing when it returns none. Cursors and log
 * text are prepared once in the static initializer.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

/**
 * Maintains count of components which invoked a long-running process which tells
 * the cursor to be the wait cursor
 */
public class BusyCursor
{
    /**
     * Fetched once in the static initializer and reused for every window.
     */
    private final static Cursor defaultCursor;
    private final static Cursor waitCursor;
    /**
     * Shared by all callers; an absent key means the window has no outstanding setBusy.
     */
    private static Map<Window, Integer> busyCounts;
    /**
     * Log text unpacked by the static initializer: index 1 is used for a null window, and index 0
     * for a nonzero remaining count.
     */
    private static final String[] strings;

    public static void setBusy(final Session session) {
        // A null window from the navigator skips the call entirely, so nothing is logged here,
        // unlike passing null to the Window overload.
        final Window peekWindow = WindowNavigator.peekWindow(session);
        if (peekWindow != null) {
            setBusy(peekWindow);
        }
    }
    
    public static void clearBusy(final Session session) {
        final Window peekWindow = WindowNavigator.peekWindow(session);
        if (peekWindow != null) {
            clearBusy(peekWindow);
        }
    }
    
    /**
     * The wait cursor is set on every call, even a repeated one, and the count records how many
     * clearBusy calls must follow; for example, two setBusy calls on one window leave its count at
     * 2.
     */
    public static void setBusy(final Window component) {
        final boolean suppressed = Dialogs.isSuppressed();
        // A null window is logged and then ignored, leaving the map untouched.
        if (component == null) {
            Log.debug(BusyCursor.strings[1]);
        }
        if (component == null) {
            return;
        }
        component.setCursor(BusyCursor.waitCursor);
        final Integer count = busyCounts.get(component);
        // The first request for this window starts its count at 1.
        if (count == null) {
            busyCounts.put(component, 1);
            if (!suppressed) {
                return;
            }
        }
        final int intValue = count;
        busyCounts.put(component, intValue + 1);
    }
    
    /**
     * Each call lowers the count by one, and the default cursor is restored on every non-null
     * call, even when the count stays above zero. With a count of 2, one call leaves 1 and logs
     * it, and a second call removes the entry.
     */
    public static void clearBusy(final Window window) {
        final boolean suppressed = Dialogs.isSuppressed();
        if (window != null) {
            // The count stays 0 for a window with no entry, so an unmatched clearBusy logs
            // nothing.
            int intValue = 0;
            final Integer count = busyCounts.get(window);
            if (count != null) {
                intValue = count - 1;
                if (intValue <= 0) {
                    // Removing the entry at zero keeps the map limited to windows that still have
                    // outstanding requests.
                    busyCounts.remove(window);
                    if (suppressed) {
                        busyCounts.put(window, intValue);
                    }
                }
                else {
                    busyCounts.put(window, intValue);
                }
            }
            // Logs only when other requests still hold the window busy.
            if (intValue != 0) {
                Log.debug(BusyCursor.strings[0] + intValue);
            }
            window.setCursor(BusyCursor.defaultCursor);
        }
    }

    /**
     * Decodes the chunks of a packed string into target, starting at count; each chunk
     * after the first is preceded by a char holding its length. Returns the next free index.
     */
    private static int unpack(final String packed, final int firstLength, final int key, final String[] target, int count) {
        // An empty packed string leaves target untouched and returns count unchanged. For example,
        // firstLength 3 with packed "abc", then char 2, then "de" fills two slots and returns
        // count + 2.
        if (packed.isEmpty()) return count;
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            target[count++] = decode(packed.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset >= packed.length()) {
                return count;
            }
            // The char after each chunk is read as the next chunk's length and is skipped before
            // that chunk is decoded.
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    /**
     * Each char is XORed with key XOR a mask chosen by its position modulo 7, so the masks repeat
     * every seven chars. The do-while runs its body before it tests the length, so the chunk must
     * hold at least one char. Interning returns the pooled String instance.
     */
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 98;
                    break;
                }
                case 1: {
                    mask = 118;
                    break;
                }
                case 2: {
                    mask = 88;
                    break;
                }
                case 3: {
                    mask = 60;
                    break;
                }
                case 4: {
                    mask = 82;
                    break;
                }
                case 5: {
                    mask = 115;
                    break;
                }
                default: {
                    mask = 75;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    static {
        // There are two slots, matching the indices read by the setBusy and clearBusy log calls.
        final String[] decoded = new String[2];
        unpack("", 29, 77, decoded, 0);
        strings = decoded;
        defaultCursor = Cursor.getDefaultCursor();
        // Predefined cursor type 3 is Cursor.WAIT_CURSOR.
        waitCursor = Cursor.getPredefinedCursor(3);
        BusyCursor.busyCounts = new HashMap<Window, Integer>();
    }
}
