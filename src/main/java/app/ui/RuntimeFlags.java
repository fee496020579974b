package app.ui;

/**
 * Guard value read while talking to the activation server; it is unset on the normal path.
 */
public class RuntimeFlags {
    private static String[] flags;

    public static String[] current() {
        return flags;
    }
}
