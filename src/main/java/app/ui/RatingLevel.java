/*
 * Each constant has a code (0-5 for the maturity levels, -1 for the marks), an effectiveness value
 * (0 to 1 for levels, negative for marks) and a rank. A non-negative code makes a constant a
 * maturity level, and only maturity levels compete in worse and better. combine merges two
 * assessments: ANY and NA yield to the other side, UNK wins over NS, and otherwise the lower level
 * is kept. Text is read by constant name, ignoring case, or as a level number. Effectiveness
 * values map back to the highest level at or below them.
 */
package app.ui;

/** Maturity level of a safeguard: L0-L5, or one of the special marks (any, not applicable, not set, unknown). */
public enum RatingLevel {
    ANY(-1, -1.0f, 7),
    NA(-1, -2.0f, 6),
    NS(-1, -3.0f, -1),
    UNK(-1, -4.0f, -2),
    L0(0, 0.0f, 0),
    L1(1, 0.10f, 1),
    L2(2, 0.50f, 2),
    L3(3, 0.90f, 3),
    L4(4, 0.95f, 4),
    L5(5, 1.00f, 5);

    /** The six maturity levels, lowest first. */
    public static final RatingLevel[] MATURITY_05 = { L0, L1, L2, L3, L4, L5 };

    private final int code;
    private final float value;
    /**
     * Rank orders L0-L5 as 0-5, puts ANY and NA above them (7 and 6) and puts NS and UNK below
     * them (-1 and -2).
     */
    private final int rank;

    RatingLevel(int code, float value, int rank) {
        this.code = code;
        this.value = value;
        this.rank = rank;
    }

    public int getCode() {
        return code;
    }

    public float getValue() {
        return value;
    }

    public float getLevel() {
        return value;
    }

    public float getWeight() {
        return value;
    }

    public float getScale() {
        return value;
    }

    public double asScore() {
        // Marks score -1: NA gives -1.0, while L2 gives 0.5.
        return isMaturity() ? value : -1.0;
    }

    public int getRank() {
        return rank;
    }

    public String getName() {
        return name();
    }

    public String getLabel() {
        return name();
    }

    public String getText() {
        return name();
    }

    public String key() {
        return name();
    }

    public String code(Session session) {
        return name();
    }

    public String describe(Session session) {
        return getLabel();
    }

    public String getDisplayName(Session session) {
        return getLabel();
    }

    private boolean isMaturity() {
        return code >= 0;
    }

    public boolean hasFixedLabel() {
        return this == NS;
    }

    public boolean isExplicit() {
        return this != ANY;
    }

    public boolean isSpecific() {
        return isMaturity() || this == NA;
    }

    public boolean isFinal() {
        return isMaturity() || this == NA;
    }

    public boolean isIgnored() {
        return this == NA || this == ANY;
    }

    public boolean isNotApplicable() {
        return this == NA;
    }

    public boolean isUnavailable() {
        return this == UNK || this == NS;
    }

    public boolean isUnset() {
        return this == ANY || this == NS;
    }

    public static boolean isNull(RatingLevel level) {
        return level == null;
    }

    public static boolean isAny(RatingLevel level) {
        return level == null || level == ANY;
    }

    public static boolean isSet(RatingLevel level) {
        return level != null && level != ANY;
    }

    public static boolean isDefault(RatingLevel level) {
        return level == null || level == ANY;
    }

    public static boolean isBlank(RatingLevel level) {
        return level == null || level == ANY || level == NS;
    }

    public static boolean isDefined(RatingLevel level) {
        return level != null && level.isSpecific();
    }

    public static boolean isUnrated(RatingLevel level) {
        return level == null || level == NS || level == UNK;
    }

    /** The lower of two maturity levels; a special mark gives way to a maturity level. */
    public static RatingLevel worse(RatingLevel a, RatingLevel b) {
        // When a is not a level, b is returned if it is one; otherwise a is returned even if it is
        // null or a mark. So worse(NA, L3) is L3 and worse(NA, NS) is NA.
        if (a == null || !a.isMaturity()) return b != null && b.isMaturity() ? b : a;
        if (b == null || !b.isMaturity()) return a;
        // Ties keep a, and worse(L2, L4) is L2 by rank.
        return a.rank <= b.rank ? a : b;
    }

    /**
     * Mirrors worse but keeps the higher rank: better(L2, L4) is L4.
     */
    public static RatingLevel better(RatingLevel a, RatingLevel b) {
        if (a == null || !a.isMaturity()) return b != null && b.isMaturity() ? b : a;
        if (b == null || !b.isMaturity()) return a;
        return a.rank >= b.rank ? a : b;
    }

    /** Joins two assessments of the same safeguard: an unknown part makes the whole unknown, else the lower level. */
    public static RatingLevel combine(RatingLevel a, RatingLevel b) {
        // The order of checks matters. ANY or null yields first, so combine(ANY, UNK) is UNK and
        // combine(UNK, L3) is UNK. NA yields next, so combine(NA, NS) is NS. Then NS beats any
        // level, and two levels give the lower one: combine(L4, L1) is L1.
        if (isAny(a)) return b;
        if (isAny(b)) return a;
        if (a == UNK || b == UNK) return UNK;
        if (a == NA) return b;
        if (b == NA) return a;
        if (a == NS || b == NS) return NS;
        return worse(a, b);
    }

    public static RatingLevel fromString(String text) {
        if (text == null) return null;
        String s = text.trim();
        // Names match first, ignoring case and surrounding blanks, so ' l3 ' gives L3 and 'na'
        // gives NA; any other text is read as a number.
        for (RatingLevel level : values()) {
            if (level.name().equalsIgnoreCase(s)) return level;
        }
        try {
            // Numbers round to the nearest level, so '2.6' gives L3, while '7' or '-1' gives null.
            return fromNumber(Double.valueOf(s));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static RatingLevel parseLevel(String text) {
        RatingLevel level = fromString(text);
        // Null or unreadable text becomes ANY instead of null.
        return level == null ? ANY : level;
    }

    public static RatingLevel lookup(String text) {
        return fromString(text);
    }

    /** The maturity level with the given number 0-5. */
    public static RatingLevel fromNumber(Double number) {
        if (number == null || number.isNaN()) return null;
        // Math.round sends 4.5 to 5 and -0.4 to 0, so small negatives still map to L0.
        int n = (int) Math.round(number);
        if (n < 0 || n >= MATURITY_05.length) return null;
        return MATURITY_05[n];
    }

    /** The highest maturity level whose effectiveness does not exceed {@code value} (0-1). */
    public static RatingLevel fromValue(double value) {
        // NaN and negatives give UNK. With the 1e-9 tolerance, 0.9 gives L3, 0.94 still gives L3,
        // 0.3 gives L1, and anything above 1 gives L5.
        if (Double.isNaN(value) || value < 0) return UNK;
        RatingLevel result = L0;
        for (RatingLevel level : MATURITY_05) {
            // Levels are scanned lowest first, so the last one whose value is not above the input
            // wins.
            if (level.value <= value + 1e-9) result = level;
        }
        return result;
    }

    /** The maturity level nearest to an average of level numbers. */
    public static RatingLevel fromAverage(double average) {
        if (Double.isNaN(average) || average < 0) return UNK;
        // The average is floored after a small tolerance rather than rounded: 2.7 gives L2, and
        // 7.2 is capped at L5.
        int n = (int) Math.floor(average + 1e-9);
        return MATURITY_05[Math.min(n, MATURITY_05.length - 1)];
    }
}
