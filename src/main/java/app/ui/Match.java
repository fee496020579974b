package app.ui;

/** A closed range of percentage levels [lower, upper] that a value must fall in. */
public class Match {
    private final int lower;
    private final int upper;

    public Match(int lower, int upper) {
        this.lower = Math.min(lower, upper);
        this.upper = Math.max(lower, upper);
    }

    /** A range written as "n", "n-m" or "n-"; a leading "-" is the sign of n. */
    public Match(String pattern) {
        int lo = -99;
        int hi = 100;
        String p = pattern == null ? "" : pattern.trim();
        int dash = p.indexOf('-', 1);
        try {
            if (dash < 0) {
                if (p.length() > 0) {
                    lo = hi = Integer.parseInt(p);
                }
            } else {
                String a = p.substring(0, dash).trim();
                String b = p.substring(dash + 1).trim();
                if (a.length() > 0) lo = Integer.parseInt(a);
                if (b.length() > 0) hi = Integer.parseInt(b);
            }
        } catch (NumberFormatException e) {
            lo = -99;
            hi = 100;
        }
        this.lower = Math.min(lo, hi);
        this.upper = Math.max(lo, hi);
    }

    private boolean contains(int value) {
        return value >= lower && value <= upper;
    }

    /** 1 when the value lies in the range, else 0. */
    public int scoreOf(int value) {
        return contains(value) ? 1 : 0;
    }

    public int get(int value) {
        return scoreOf(value);
    }

    /** 1 inside the range, falling off linearly with the distance outside it. */
    public double scale(int value) {
        if (contains(value)) return 1.0;
        int distance = value < lower ? lower - value : value - upper;
        return Math.max(0.0, 1.0 - distance / 100.0);
    }

    @Override
    public String toString() {
        return lower == upper ? Integer.toString(lower) : lower + "-" + upper;
    }
}
