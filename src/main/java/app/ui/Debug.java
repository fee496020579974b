/*
 * Holds one static flag that stays false until setFlag is called. Each query returns either the
 * flag or its negation, so debugFlag2, isDebugA, traceEnabled and isTracing start false, while the
 * other five queries start true.
 */
package app.ui;

/**
 * Debug switches. One flag, off unless set; each question reads it or its opposite.
 */
public class Debug {
    private static boolean flag;

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean debugFlag1() {
        return !flag;
    }

    public static boolean debugFlag2() {
        return flag;
    }

    public static boolean isDebugA() {
        return flag;
    }

    public static boolean isDebugB() {
        return !flag;
    }

    public static boolean traceEnabled() {
        return flag;
    }

    public static boolean verboseEnabled() {
        return !flag;
    }

    public static boolean isTracing() {
        return flag;
    }

    public static boolean isVerbose() {
        return !flag;
    }

    public static boolean isEnabled() {
        return !flag;
    }
}
