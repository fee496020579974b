package app.ui;

/**
 * Guard value read by the cell address parser; it is unset on the normal path.
 */
public class Guard {
    private static String value;

    public static String value() {
        return value;
    }
}
