package app.ui;

/**
 * Switches for display measurements, read once from a system property as a bit mask
 * (bit n for switch n); all off by default.
 */
public final class DisplayMetrics {
    private static final int mask = Integer.getInteger("", 0);

    private DisplayMetrics() {
    }

    public static boolean isEnabled(int bit) {
        return bit >= 0 && bit < 32 && (mask & (1 << bit)) != 0;
    }
}
