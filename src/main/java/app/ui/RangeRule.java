/*
 * An immutable level range read from text such as '3' or '2-4'. The bounds are put in order, so
 * '4-2' equals '2-4'. Null, blank or unreadable text gives DEFAULT, and toString writes the same
 * forms back, with an empty string for the default.
 */
package app.ui;

/**
 * A rule that limits a value to a range of levels, written "low-high" (or one
 * level). The default rule sets no limits.
 */
public final class RangeRule {

    public static final RangeRule DEFAULT = new RangeRule(Integer.MIN_VALUE, Integer.MAX_VALUE);

    private final int low;
    private final int high;

    private RangeRule(int low, int high) {
        this.low = Math.min(low, high);
        this.high = Math.max(low, high);
    }

    public static RangeRule parse(String text) {
        if (text == null) return DEFAULT;
        String t = text.trim();
        if (t.isEmpty()) return DEFAULT;
        try {
            // The search starts at index 1, so a leading minus is read as a sign: '-3' is one
            // level, and '-3-5' is the range -3 to 5.
            int dash = t.indexOf('-', 1);
            if (dash < 0) {
                int v = Integer.parseInt(t);
                return new RangeRule(v, v);
            }
            return new RangeRule(Integer.parseInt(t.substring(0, dash).trim()),
                    Integer.parseInt(t.substring(dash + 1).trim()));
        } catch (NumberFormatException e) {
            return DEFAULT;
        }
    }

    public boolean isDefault() {
        // Any rule that spans the full int range counts as the default, whether it is DEFAULT
        // itself or was parsed from the two extreme values.
        return low == DEFAULT.low && high == DEFAULT.high;
    }

    public boolean isSet() {
        return !isDefault();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RangeRule && ((RangeRule) o).low == low && ((RangeRule) o).high == high;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since both depend only on low and high.
        return 31 * low + high;
    }

    @Override
    public String toString() {
        if (isDefault()) return "";
        return low == high ? Integer.toString(low) : low + "-" + high;
    }
}
