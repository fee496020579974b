/*
 * Exposes one shared static array of flag strings; all three getters return that same array.
 */
package app.ui;

public final class ControlFlags {
    private static String[] flags;

    public static String[] getFlags() {
        return flags;
    }

    public static String[] getTreeFlags() {
        return flags;
    }

    public static String[] current() {
        return flags;
    }
}
