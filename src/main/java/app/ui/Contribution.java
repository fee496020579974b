package app.ui;

import java.util.BitSet;

/**
 * What one catalogue column contributes to one category: an amount, a level for each resource key
 * (in percent), the scope bits it applies to (none set means everywhere) and an optional margin.
 */
public class Contribution {

    private final double amount;
    private final int[] levels;
    private final BitSet scope;
    private final Item3 margin;
    private final boolean cumulative;

    public Contribution(double amount, int[] levels, BitSet scope, Item3 margin, boolean cumulative) {
        this.amount = amount;
        this.levels = levels == null ? new int[Registry.getEntries().size()] : levels.clone();
        this.scope = scope == null ? new BitSet() : (BitSet) scope.clone();
        this.margin = margin;
        this.cumulative = cumulative;
    }

    public double getAmount() {
        return amount;
    }

    public double getValue() {
        return amount;
    }

    public double getWeight() {
        return amount;
    }

    public int getLevel(ResourceKey key) {
        int i = key.getIndex();
        return i >= 0 && i < levels.length ? levels[i] : 0;
    }

    public double getWeight(ResourceKey key) {
        return getLevel(key);
    }

    /** The levels by resource key index; a copy the caller may change. */
    public int[] getCounts() {
        return levels.clone();
    }

    public Item3 getMargin() {
        return margin;
    }

    public boolean isCumulative() {
        return cumulative;
    }

    /** Whether this applies to any of the given scope bits. */
    public boolean matches(BitSet bits) {
        return scope.isEmpty() || scope.intersects(bits);
    }

    /** Whether this applies to all of the given scope bits. */
    public boolean covers(BitSet bits) {
        if (scope.isEmpty()) {
            return true;
        }
        BitSet rest = (BitSet) bits.clone();
        rest.andNot(scope);
        return rest.isEmpty();
    }

    /** Adds a contribution to an aggregate (null when none yet), within the scope unless everywhere is set. */
    public static Contribution merge(Contribution aggregate, Contribution next, boolean everywhere, BitSet bits) {
        if (next == null) {
            return aggregate;
        }
        if (!everywhere && !next.matches(bits)) {
            return aggregate;
        }
        return combine(aggregate, next);
    }

    /** The sum of two contributions: amounts add up, levels and margins take the larger. */
    public static Contribution combine(Contribution a, Contribution b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        int[] levels = new int[Math.max(a.levels.length, b.levels.length)];
        for (int i = 0; i < levels.length; i++) {
            int x = i < a.levels.length ? a.levels[i] : 0;
            int y = i < b.levels.length ? b.levels[i] : 0;
            levels[i] = Math.max(x, y);
        }
        BitSet bits = (BitSet) a.scope.clone();
        if (a.scope.isEmpty() || b.scope.isEmpty()) {
            bits.clear();
        } else {
            bits.or(b.scope);
        }
        return new Contribution(a.amount + b.amount, levels, bits, Item3.merge(a.margin, b.margin),
                a.cumulative || b.cumulative);
    }
}
