/*
 * Models a rating as a pair of RatingLevel values (primary and secondary) plus a flag, a tier and
 * a score counter, and turns it into display text. The factories of and ofPair send the special
 * levels ANY, NA and UNK to shared FixedRating constants and build new objects for every other
 * level. Static helpers accept any rating, null included, and return label, value or score text,
 * catching exceptions into empty text. formatByDisplay and formatByRatingType read the code tables
 * in RatingTypeMap to pick which helper runs, and describe memoises its labels in a static table
 * shared by all instances.
 */
package app.ui;

public class CreditRating {
    public static final CreditRating UNKNOWN;
    public static final CreditRating NOT_APPLICABLE;
    public static final CreditRating NOT_SCORED;
    public static final CreditRating ANY_RATING;
    /**
     * Receives both levels in the constructor and any values passed through putScore; getScore
     * reports its ratio.
     */
    private final RatioCounter scores = new RatioCounter();
    /**
     * Square table indexed by primary and secondary ordinals, created lazily by describe and
     * shared by every instance.
     */
    private static String[][] labelCache = null;
    private RatingLevel primary;
    private RatingLevel secondary;
    private boolean flagged;
    private int tier;
    /**
     * Text table read by fixed index throughout the class, filled once by the static initialiser
     * below.
     */
    private static final String[] STRINGS;

    static {
        // Unpacks the length-prefixed string table, then creates the shared fixed ratings.
        String[] decoded = new String[14];
        int count = unpack(decoded, 0, "", 14, 100);
        // The second table starts at the slot count returned by the first, so both fill one
        // 14-slot array in sequence.
        unpack(decoded, count, "", 5, 13);
        STRINGS = decoded;
        ANY_RATING = new FixedRating(RatingLevel.ANY);
        NOT_APPLICABLE = new FixedRating(RatingLevel.NA);
        UNKNOWN = new FixedRating(RatingLevel.UNK);
        NOT_SCORED = new FixedRating(RatingLevel.NS);
    }

    /**
     * Splits packed into entries: the first is firstLength chars long, and after each entry one
     * char holds the length of the next. position starts at -1 so the increment at the top of the
     * loop lands on the first char and later steps past each length char. Returns the next free
     * slot in target, or count unchanged when packed is empty.
     */
    private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
        if (packed.isEmpty()) return count;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            // each following entry is prefixed with its length
            length = packed.charAt(position);
        }
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven fixed values by index mod 7,
     * and interns the result so equal texts share one instance.
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * A null rating or a null primary level yields empty text; every level with a fixed label
     * shares STRINGS[1], and other levels use describe.
     */
    public static String labelOf(CreditRating rating) {
        if (rating == null) {
            return "";
        }

        RatingLevel level = CreditRating.levelOf(rating);
        if (level == null) {
            return "";
        }

        if (level.hasFixedLabel()) {
            return STRINGS[1];
        } else {
            return rating.describe();
        }
    }

    /**
     * Null and ANY both give ANY_RATING, and NA and UNK give their shared constants; any other
     * level, NS included, gets a new rating whose primary and secondary are both that level.
     */
    public static CreditRating of(RatingLevel level, boolean isFlagged, int tier) {
        if (level == null) {
            return ANY_RATING;
        } else if (level == RatingLevel.ANY) {
            return ANY_RATING;
        } else if (level == RatingLevel.NA) {
            return NOT_APPLICABLE;
        } else if (level == RatingLevel.UNK) {
            return UNKNOWN;
        } else {
            return new CreditRating(level, level, isFlagged, tier);
        }
    }

    /**
     * Only primary picks the branch, so secondary is stored as given, even null, whenever primary
     * is an ordinary level.
     */
    public static CreditRating ofPair(RatingLevel primary, RatingLevel secondary, boolean isFlagged, int tier) {
        if (primary == null) {
            return ANY_RATING;
        } else if (primary == RatingLevel.ANY) {
            return ANY_RATING;
        } else if (primary == RatingLevel.NA) {
            return NOT_APPLICABLE;
        } else if (primary == RatingLevel.UNK) {
            return UNKNOWN;
        } else {
            return new CreditRating(primary, secondary, isFlagged, tier);
        }
    }

    public CreditRating() {
    }

    /**
     * addLevel is called once for each side, so a rating whose two levels are equal passes that
     * level to the counter twice.
     */
    protected CreditRating(RatingLevel primary, RatingLevel secondary, boolean flagged, int tier) {
        if (primary == RatingLevel.NA) {
            Log.warn(STRINGS[8] + primary);
        }

        this.primary = primary;
        this.secondary = secondary;
        this.flagged = flagged;
        this.tier = tier;
        scores.addLevel(primary);
        scores.addLevel(secondary);
    }

    /**
     * Tiers 0 to 2 each choose their own suffix only while debugging is enabled and otherwise fall
     * back to STRINGS[10]; tier 3 always uses STRINGS[10], and any other tier keeps STRINGS[7].
     * Example: tier 1 with debugging off gives STRINGS[10].
     */
    @Override
    public String toString() {
        boolean enabled = Debug.isEnabled();
        String primaryText = describe();
        String suffix = STRINGS[7];
        switch (tier) {
            case 0:
                suffix = STRINGS[13];
                if (!enabled) {
                    suffix = STRINGS[10];
                }
                break;
            case 1:
                suffix = STRINGS[12];
                if (!enabled) {
                    suffix = STRINGS[10];
                }
                break;
            case 2:
                suffix = STRINGS[4];
                if (!enabled) {
                    suffix = STRINGS[10];
                }
                break;
            case 3:
                suffix = STRINGS[10];
        }
        return Messages2.format(STRINGS[0], primaryText, flagged, suffix, ColumnFormat.format(this.getScore()));
    }

    /**
     * Skips the cache when either level is null, because both ordinals are needed as indexes;
     * otherwise a pair with ordinals 2 and 5 is built once and then read from labelCache[2][5].
     * The cached text depends only on the two levels, never on flag, tier or score.
     */
    public String describe() {
        if (labelCache == null) {
            int len = RatingLevel.values().length;
            labelCache = new String[len][len];
        }
        if (primary == null || secondary == null) {
            return buildLabel();
        } else {
            String s = labelCache[primary.ordinal()][secondary.ordinal()];
            if (s != null) {
                return s;
            }

            s = buildLabel();
            labelCache[primary.ordinal()][secondary.ordinal()] = s;
            return s;
        }
    }

    /**
     * Equal levels give a single part; otherwise an empty first part yields STRINGS[5] followed by
     * the second part, and two non-empty parts are joined through STRINGS[3].
     */
    private String buildLabel() {
        if (primary == secondary) {
            return labelPart(primary);
        } else {
            String s1 = labelPart(primary);
            String s2 = labelPart(secondary);
            if (s1.length() == 0) {
                return STRINGS[5] + s2;
            } else {
                return Messages2.format(STRINGS[3], s1, s2);
            }
        }
    }

    /**
     * Null levels and levels whose code is -1 contribute empty text.
     */
    private String labelPart(RatingLevel level) {
        if (level == null) {
            return "";
        } else if (level.getCode() == -1) {
            return "";
        } else {
            return level.getLabel();
        }
    }

    /**
     * A null rating maps to ANY; a rating whose primary is null logs a warning and returns null,
     * which labelOf then turns into empty text.
     */
    public static RatingLevel levelOf(CreditRating Rating) {
        if (Rating == null) {
            return RatingLevel.ANY;
        }

        RatingLevel level = Rating.getPrimary();
        if (level == null) {
            Log.warn(STRINGS[2]);
        }

        return level;
    }

    RatingLevel getPrimary() {
        return primary;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public int getTier() {
        return tier;
    }

    /**
     * Changes the tier in place and returns this for chaining; FixedRating ignores the call.
     */
    public CreditRating setTier(int tier) {
        if (this.tier == tier) {
            return this;
        }
        this.tier = tier;
        return this;
    }

    /**
     * NA logs a warning but is still returned.
     */
    public RatingLevel requirePrimary() {
        if (primary == RatingLevel.NA) {
            Log.warn(STRINGS[11], primary);
        }
        return primary;
    }

    public RatingLevel getSecondary() {
        return secondary;
    }

    public static boolean isNotScored(CreditRating rating) {
        return rating != null && rating.isNotScoredLevel();
    }

    protected boolean isNotScoredLevel() {
        return primary == RatingLevel.NS;
    }

    public static boolean isUnknown(CreditRating rating) {
        return rating != null && rating.isUnknownLevel();
    }

    boolean isUnknownLevel() {
        return primary == RatingLevel.UNK;
    }

    public static boolean isNotApplicable(CreditRating rating) {
        return rating != null && rating.isNotApplicableLevel();
    }

    /**
     * Base ratings count NS as not applicable as well, while FixedRating counts only NA.
     */
    protected boolean isNotApplicableLevel() {
        return primary == RatingLevel.NA || primary == RatingLevel.NS;
    }

    public static boolean isEmpty(CreditRating rating) {
        return rating == null || rating.isAny();
    }

    /**
     * Null and ANY are treated alike on both sides, so a rating made with the no-argument
     * constructor counts as empty.
     */
    boolean isAny() {
        return (primary == null || primary == RatingLevel.ANY) && (secondary == null || secondary == RatingLevel.ANY);
    }

    /**
     * Compares only the two levels, so flag, tier and scores never affect equality; the
     * exact-class check keeps a FixedRating from equalling a base rating.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CreditRating rating = (CreditRating) o;

        return primary == rating.primary &&
                secondary == rating.secondary;
    }

    /**
     * Combines the same two levels equals compares, with null counted as 0.
     */
    @Override
    public int hashCode() {
        return 31 * (primary != null ? primary.hashCode() : 0)
                + (secondary != null ? secondary.hashCode() : 0);
    }

    public double getScore() {
        return scores.getRatio();
    }

    /**
     * Mean of the two weights, so weights 3 and 5 give 4.0; any exception, such as from a null
     * level, yields 0.
     */
    public double averageLevel() {
        try {
            return (primary.getWeight() + secondary.getWeight()) / 2.0F;
        } catch (Exception e) {
            return 0.0D;
        }
    }

    public void putScore(int track, double value) {
        scores.setValues(track, value);
    }

    /**
     * Any exception, including one from a null rating, gives empty text.
     */
    static String labelOrEmpty(CreditRating rating) {
        try {
            return rating.describe();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * NS is tested before the base not-applicable check, which also matches NS, so NS ratings get
     * STRINGS[6]. getScore runs first, so a null rating throws into the catch and returns empty
     * text.
     */
    static String formatValue(CreditRating rating) {
        try {
            double score = rating.getScore();
            if (rating.isAny()) {
                return "";
            } else if (rating.isNotScoredLevel()) {
                return STRINGS[6];
            } else if (rating.isNotApplicableLevel()) {
                return ColumnFormat.NOT_APPLICABLE_MARK.toString();
            } else if (rating.isUnknownLevel()) {
                return ColumnFormat.UNKNOWN_MARK.toString();
            } else {
                return ColumnFormat.formatValue(score);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Empty or null ratings print the score -1.0.
     */
    static String formatScore(CreditRating rating) {
        try {
            if (isEmpty(rating)) {
                return ColumnFormat.format(-1.0D);
            } else {
                double score = rating.getScore();
                return ColumnFormat.format(score);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * scaleMap sends MATURITY to _M, MATURITY_A to _MA and PERCENT to P; an unmapped level reads
     * 0, logs a warning and falls through to empty text, as does any exception.
     */
    public static String formatByDisplay(ComplianceLevel level, CreditRating rating) {
        try {
            switch(RatingTypeMap.scaleMap[level.ordinal()]) {
                case 1:
                    return formatByRatingType(DatePattern._M, rating);
                case 2:
                    return formatByRatingType(DatePattern._MA, rating);
                case 3:
                    return formatByRatingType(DatePattern.P, rating);
                default:
                    Log.warn(STRINGS[9], level);
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Codes come in groups of three: _M (3) gives the label, _MA (6) the formatted value and P (7)
     * the raw score, so formatByDisplay with PERCENT prints the score. Unmapped patterns read 0
     * and take the default value path.
     */
    public static String formatByRatingType(DatePattern type, CreditRating rating) {
        try {
            switch(RatingTypeMap.typeMap[type.ordinal()]) {
                case 1:
                case 2:
                case 3:
                    return labelOrEmpty(rating);
                case 4:
                case 5:
                case 6:
                    return formatValue(rating);
                case 7:
                case 8:
                case 9:
                    return ColumnFormat.format(rating.getScore());
                default:
                    return formatValue(rating);
            }
        } catch (Exception e) {
            return "";
        }
    }
}
