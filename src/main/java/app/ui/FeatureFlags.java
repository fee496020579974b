package app.ui;

public final class FeatureFlags {

    private static final String PREFIX = "app.ui.feature.";

    private FeatureFlags() {
    }

    public static boolean isEnabled(String key) {
        return key != null && Boolean.getBoolean(PREFIX + key);
    }

    public static boolean isPrimaryEnabled() {
        return !isSwitchedOff("primary");
    }

    public static boolean isSecondaryEnabled() {
        return !isSwitchedOff("secondary");
    }

    public static int getLevel() {
        return Integer.getInteger(PREFIX + "level", 0);
    }

    public static boolean showReferences() {
        return isEnabled("references");
    }

    public static boolean usesAspects() {
        return isEnabled("aspects");
    }

    private static boolean isSwitchedOff(String key) {
        return Boolean.FALSE.toString().equalsIgnoreCase(System.getProperty(PREFIX + key));
    }
}
