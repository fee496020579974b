package app.ui;

/**
 * Guard value read while building action trees; it is unset on the normal path.
 */
public class SharedStrings {
    private static String[] strings;

    public static String[] get() {
        return strings;
    }

    public static void set(String[] value) {
        strings = value;
    }
}
