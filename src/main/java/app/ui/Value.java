package app.ui;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A value given to an asset on a dimension: a level on the project's scale and/or an amount,
 * with the assumption it rests on, a note, the elements it covers and a maturity rating.
 * Marker values (EMPTY, ZERO, DEFAULT, ...) are compared by identity.
 */
public class Value {

    /**
     * Every marker but ZERO has no level and a NaN amount, so isEmpty counts all of them as empty
     * and only identity comparisons tell them apart.
     */
    public static final Value EMPTY = new Value(-1, Double.NaN);
    public static final Value ZERO = new Value(0, 0.0);
    public static final Value DEFAULT = new Value(-1, Double.NaN);
    public static final Value NONE = new Value(-1, Double.NaN);
    public static final Value MATCHED = new Value(-1, Double.NaN);
    public static final Value INHERITED = new Value(-1, Double.NaN);
    public static final Value AUTO = new Value(-1, Double.NaN);

    private final int level;
    private double amount;
    private Item3 assumption;
    private String note;
    private String text;
    /**
     * Starts at ANY; combine keeps whichever rating RatingLevel.better picks from both sides.
     */
    private RatingLevel rating = RatingLevel.ANY;
    private final Set<Item4> items = new HashSet<>();
    private final Set<Item4> links = new HashSet<>();
    /**
     * Number of values folded into this one: 1 when built, the sum of both counts after combine;
     * getTotal multiplies the amount by it.
     */
    private int count = 1;

    public Value(int level, double amount) {
        this.level = level;
        this.amount = amount;
    }

    // --- factories ---

    public static Value of(Session session, double amount) {
        // The session is not read; a NaN amount gives EMPTY and any other amount gives a value
        // with no level.
        if (Double.isNaN(amount)) {
            return EMPTY;
        }
        return new Value(-1, amount);
    }

    public static Value of(Factory scale, double amount) {
        return of(scale.getSession(), amount);
    }

    public static Value fromAmount(Session session, double amount) {
        return of(session, amount);
    }

    public static Value fromDouble(Session session, double amount) {
        return of(session, amount);
    }

    public static Value fromLevel(Session session, int level) {
        // Any negative level means no level, so it maps to EMPTY rather than to a value of level
        // -1.
        if (level < 0) {
            return EMPTY;
        }
        return new Value(level, Double.NaN);
    }

    public static Value fromInt(Session session, int level) {
        return fromLevel(session, level);
    }

    /** Reads a value from an element whose text is an amount. */
    public static Value create(Session session, Node node) {
        // A null node, blank text or unparseable text gives EMPTY; text that parses to NaN also
        // ends as EMPTY through of.
        String s = node == null ? null : node.getValue();
        if (s == null || s.trim().isEmpty()) {
            return EMPTY;
        }
        try {
            return of(session, Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    /** Accumulates two values by the criterion of the maximum, the elements of both kept. */
    public static Value combine(Session session, Value a, Value b) {
        // An empty side yields the other side itself, not a copy, so the result can be a shared
        // marker or the caller's own instance.
        if (isEmpty(a)) {
            return b == null ? EMPTY : b;
        }
        if (isEmpty(b)) {
            return a;
        }
        // Example: a has level 2 and no amount, b has level 1 and amount 5.0; a ranks higher, so
        // the result has level 2, amount 5.0 and a's assumption, note and text.
        Value high = a.compareTo(b) >= 0 ? a : b;
        Value result = new Value(Math.max(a.level, b.level), maxAmount(a.amount, b.amount));
        result.assumption = high.assumption;
        result.note = high.note;
        result.text = high.text;
        result.rating = RatingLevel.better(a.rating, b.rating);
        result.items.addAll(a.items);
        result.items.addAll(b.items);
        result.links.addAll(a.links);
        result.links.addAll(b.links);
        result.count = a.count + b.count;
        return result;
    }

    /** The sum of two amounts; an empty value adds nothing. */
    public static Value add(Session session, Value a, Value b) {
        if (isEmpty(a)) {
            return b == null ? EMPTY : b;
        }
        if (isEmpty(b)) {
            return a;
        }
        // Only amounts are summed, with NaN read as 0, so level-only operands add 0 and the sum
        // has no level: level 3 plus amount 2.0 gives amount 2.0.
        return of(session, a.getAmount() + b.getAmount());
    }

    public static Value max(Session session, Value a, Value b) {
        if (isEmpty(a)) {
            return b == null ? EMPTY : b;
        }
        if (isEmpty(b)) {
            return a;
        }
        // On a tie, where compareTo returns 0, a is kept.
        return a.compareTo(b) >= 0 ? a : b;
    }

    /** The first value if it is set, else the second. */
    public static Value merge(Session session, Value a, Value b) {
        return isSet(a) ? a : (b == null ? EMPTY : b);
    }

    private static double maxAmount(double a, double b) {
        // NaN means no amount, so it gives way to the other side instead of spreading as Math.max
        // would.
        if (Double.isNaN(a)) {
            return b;
        }
        if (Double.isNaN(b)) {
            return a;
        }
        return Math.max(a, b);
    }

    private int compareTo(Value other) {
        // The level decides first; only equal levels fall back to the amount, with a missing
        // amount counting as 0.
        if (level != other.level) {
            return level < other.level ? -1 : 1;
        }
        return Double.compare(Double.isNaN(amount) ? 0 : amount, Double.isNaN(other.amount) ? 0 : other.amount);
    }

    // --- tests ---

    public static boolean isNull(Value v) {
        return v == null;
    }

    public static boolean isEmpty(Value v) {
        // The last test also catches any value built with a level below 0 and a NaN amount, the
        // markers included.
        return v == null || v == EMPTY || v == NONE || (v.level < 0 && Double.isNaN(v.amount));
    }

    public static boolean isEmptyValue(Value v) {
        return isEmpty(v);
    }

    public static boolean isSet(Value v) {
        return !isEmpty(v);
    }

    public static boolean isZero(Value v) {
        // Empty values are neither zero nor non-zero; ZERO and a level of 0 with no amount both
        // count as zero.
        return isSet(v) && v.toDouble() == 0.0;
    }

    public static boolean isNonZero(Value v) {
        return isSet(v) && v.toDouble() != 0.0;
    }

    public static boolean isTruthy(Value v) {
        return isNonZero(v);
    }

    public boolean toFlag() {
        return isSet(this);
    }

    // --- numbers ---

    /** The amount when there is one, else the level, else 0. */
    public double toDouble() {
        // Example: level 4 with amount 1.5 gives 1.5, level 4 alone gives 4.0, and neither gives
        // 0.0.
        if (!Double.isNaN(amount)) {
            return amount;
        }
        return level < 0 ? 0.0 : level;
    }

    public static double toDouble(Value v) {
        return v == null ? 0.0 : v.toDouble();
    }

    public double doubleValue() {
        return toDouble();
    }

    public double asDouble() {
        return toDouble();
    }

    public static double asDouble(Value v) {
        return toDouble(v);
    }

    public double getValue() {
        return toDouble();
    }

    public double getAmount() {
        return Double.isNaN(amount) ? 0.0 : amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getTotal() {
        return getAmount() * count;
    }

    public int getCount() {
        return count;
    }

    /** How far the value is from zero. */
    public double getDistance() {
        return Math.abs(toDouble());
    }

    public int getLevel() {
        return level;
    }

    public int getIndex() {
        return level;
    }

    public int rank() {
        return level;
    }

    public static int rank(Value v) {
        return v == null ? -1 : v.level;
    }

    /** 0 for a level, 1 for an amount, 2 for both, -1 for none. */
    public int getKind() {
        boolean hasLevel = level >= 0;
        boolean hasAmount = !Double.isNaN(amount);
        // Example: level 2 with a NaN amount gives 0, and an amount of 3.0 with level -1 gives 1.
        return hasLevel && hasAmount ? 2 : hasAmount ? 1 : hasLevel ? 0 : -1;
    }

    // --- parts ---

    public Item3 getAssumption() {
        return assumption;
    }

    public Item3 getItem() {
        return assumption;
    }

    public String getNote() {
        return note;
    }

    public String getText() {
        // Without a text of its own, the value shows its number through getRawValue.
        if (text != null) {
            return text;
        }
        return getRawValue();
    }

    public String getRawValue() {
        // An amount of 2 prints as 2.0 through Double.toString; without level or amount there are
        // no characters.
        if (!Double.isNaN(amount)) {
            return Double.toString(amount);
        }
        return level < 0 ? "" : Integer.toString(level);
    }

    public RatingLevel getRating() {
        return rating;
    }

    public Set<Item4> getItems() {
        // Unmodifiable views over the value's own sets, so callers can read the elements but not
        // change them.
        return Collections.unmodifiableSet(items);
    }

    public Set<Item4> getLinks() {
        return Collections.unmodifiableSet(links);
    }

    public void writeTo(DocumentWriter2 writer) {
        // Writes the raw number, not getText, so a text the value carries is not written.
        writer.writeText(getRawValue());
    }

    @Override
    public String toString() {
        return getText();
    }
}
