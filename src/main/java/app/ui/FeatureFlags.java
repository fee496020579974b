/*
 * Reads feature switches from JVM system properties under a common prefix. isEnabled needs the
 * property set to true, so those flags are off by default. isSwitchedOff needs it set to false, so
 * the primary and secondary switches are on by default. getLevel reads an integer property with 0
 * as its default.
 */
package app.ui;

public final class FeatureFlags {

    private static final String PREFIX = "";

    private FeatureFlags() {
    }

    public static boolean isEnabled(String key) {
        return key != null && Boolean.getBoolean(PREFIX + key);
    }

    public static boolean isPrimaryEnabled() {
        return !isSwitchedOff("");
    }

    public static boolean isSecondaryEnabled() {
        return !isSwitchedOff("");
    }

    public static int getLevel() {
        return Integer.getInteger(PREFIX + "", 0);
    }

    public static boolean showReferences() {
        return isEnabled("");
    }

    public static boolean usesAspects() {
        return isEnabled("");
    }

    private static boolean isSwitchedOff(String key) {
        return Boolean.FALSE.toString().equalsIgnoreCase(System.getProperties().getProperty(PREFIX + key));
    }
}
