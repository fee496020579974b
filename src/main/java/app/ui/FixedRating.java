/*
 * An immutable rating for one special level, used for the shared constants in CreditRating. Each
 * level accessor returns the stored level, flag and tier read as false and 0, and setTier returns
 * this unchanged. putScore logs a warning instead of storing anything, and getScore reports the
 * level's weight. Equality is by identity, so each constant equals only itself.
 */
package app.ui;

class FixedRating extends CreditRating {
    private final RatingLevel level;
    private static final String[] STRINGS;

    static {
        // Unpacks the length-prefixed string table.
        String[] decoded = new String[3];
        // Same layout as CreditRating.unpack: a first entry of 8 chars, then one length char
        // before each following entry, stopping once position reaches the end.
        int count = 0;
        int length = 8;
        int position = -1;
        String packed = "";
        while (packed.length() > 0) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + length));
            position += length;
            if (position >= packed.length()) {
                break;
            }
            length = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    /**
     * Same scheme as CreditRating.decode, with its own seven masks and a fixed key of 28.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (28 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    FixedRating(RatingLevel level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // Printing the UNK constant logs a warning every time.
        if (level == RatingLevel.UNK) {
            Log.warn((Object) STRINGS[1], level.toString());
        }

        return level.toString();
    }

    @Override
    public String describe() {
        return level.toString();
    }

    @Override
    public RatingLevel getPrimary() {
        return level;
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    @Override
    public int getTier() {
        return 0;
    }

    @Override
    public CreditRating setTier(int tier) {
        return this;
    }

    @Override
    public RatingLevel requirePrimary() {
        return level;
    }

    @Override
    public RatingLevel getSecondary() {
        return level;
    }

    @Override
    protected boolean isNotScoredLevel() {
        return level == RatingLevel.NS;
    }

    @Override
    boolean isUnknownLevel() {
        return level == RatingLevel.UNK;
    }

    /**
     * Only NA counts here, unlike the base class, which also counts NS.
     */
    @Override
    protected boolean isNotApplicableLevel() {
        return level == RatingLevel.NA;
    }

    @Override
    boolean isAny() {
        return level == RatingLevel.ANY;
    }

    /**
     * Identity comparison, while hashCode still uses the level so distinct constants spread across
     * buckets.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return level.hashCode();
    }

    @Override
    public double getScore() {
        return level.getWeight();
    }

    @Override
    public void putScore(int track, double value) {
        Log.warn(STRINGS[2], (Object) Messages2.format(STRINGS[0], track, value));
    }
}
