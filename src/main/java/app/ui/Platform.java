/*
 * Reads os.name, which is empty when unset, and tests the start of its lower-cased form. Both
 * checks return false for an unknown or missing name.
 */
package app.ui;

import java.util.Locale;

/**
 * The operating system the program runs on.
 */
public class Platform {

    public static String getOsName() {
        return System.getProperty("os.name", "");
    }

    public static boolean isMacOs() {
        // Locale.ROOT keeps the lower-casing independent of the default locale.
        String name = getOsName().toLowerCase(Locale.ROOT);
        return name.startsWith("mac") || name.startsWith("darwin");
    }

    public static boolean isWindows() {
        return getOsName().toLowerCase(Locale.ROOT).startsWith("windows");
    }
}
