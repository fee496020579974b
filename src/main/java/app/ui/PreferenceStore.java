/*
 * Defines the contract for a key-value preference store, which subclasses implement for lookup,
 * typed reads, writes, removal, commit and state checks. The static table holds two stored
 * strings, a message and a digest algorithm name, which newDigest uses.
 */
package app.ui;

import java.security.MessageDigest;
import java.util.Collection;

public abstract class PreferenceStore {

    private static final String[] strings;

    // Splits the masked blob into length-prefixed chunks and unmasks each one.
    static {
        // Index 0 holds the failure message and index 1 the algorithm name that newDigest passes
        // to MessageDigest.getInstance.
        String[] table = new String[2];
        String blob = "";
        int count = 0;
        int offset = 0;
        int length = '!';
        // The first chunk is 33 chars long ('!' is 33), and each later chunk is preceded by one
        // char whose value is its length. For example, 33 chars, then a char of value 5, then 5
        // chars, gives two entries.
        while (blob.length() > 0) {
            table[count++] = unmask(blob.substring(offset, offset + length));
            offset += length;
            if (offset >= blob.length()) {
                break;
            }
            length = blob.charAt(offset++);
        }
        strings = table;
    }

    // Reverses the per-position XOR mask applied to stored strings.
    private static String unmask(String chunk) {
        int[] mask = {40, 18, 52, 16, 51, 8, 48};
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (46 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    /**
     * Each call returns a new MessageDigest, so callers do not share digest state.
     */
    static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance(strings[1]);
        } catch (Exception exception) {
            // Callers receive only the message from strings[0], because the caught exception is
            // not attached as the cause.
            throw new RuntimeException(strings[0]);
        }
    }

    public abstract int size();

    public abstract Collection<String> getStrings(String key);

    abstract String getName();

    abstract String getIdentifier();

    abstract String getString(String key);

    abstract void putString(String key, String value);

    abstract int getInt(String key, int defaultValue);

    abstract boolean getBoolean(String key, boolean defaultValue);

    abstract void remove(String key);

    abstract boolean commit();

    abstract boolean contains(String key);

    abstract boolean isLocked(String key);

    abstract boolean isClosed();

    abstract boolean isOpen();

    abstract boolean isReady();

    abstract boolean isEmpty();

    abstract boolean isValid();

    abstract boolean isAvailable();

    abstract boolean isEnabled();
}
