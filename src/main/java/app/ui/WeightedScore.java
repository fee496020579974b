/*
 * Accumulates per-cell rating results into a running sum of percentages and a count, and reports
 * their average as a fraction, or -1 when nothing was counted. The constructor fixes how many
 * rating levels the session's plugin host uses, and that count picks the scoring mode in
 * accumulate. Instances order by that average.
 */
package app.ui;

public class WeightedScore implements Comparable<WeightedScore> {
    private final int levelCount;
    /**
     * Holds values on a 0 to 100 scale, one per counted result.
     */
    private double sum;
    private int count;
    private static final String logTag;

    public WeightedScore(Session session) {
        this.levelCount = session.getPluginHost().getLevelCount();
    }

    public double average() {
        // Dividing by 100 times count turns the percentages into a fraction, for example a sum of
        // 150 over 2 results gives 0.75.
        return this.count == 0 ? -1.0 : this.sum / (100 * this.count);
    }

    /**
     * Flagged and not-applicable results are skipped entirely; otherwise the primary credit is
     * used unless empty, then the secondary, then ANY_RATING.
     */
    public void accumulate(CellResult result, RatingLevel eval) {
        String[] labels = LabelResolver.getLabels();
        if (result.isFlagged()) {
            return;
        }

        try {
            CreditRating credit = result.getPrimary();
            if (CreditRating.isEmpty(credit)) {
                credit = result.getSecondary();
            }

            if (credit == null) {
                credit = CreditRating.ANY_RATING;
            }

            if (CreditRating.isNotApplicable(credit)) {
                return;
            }

            double v;
            boolean done = false;
            // Five-level mode averages two parts, each 100 when that level reaches eval and its
            // scoreOf value otherwise, so 100 and 40 add 70.
            if (this.levelCount == 5) {
                v = credit.requirePrimary().compareTo(eval) >= 0 ? 100.0 : this.scoreOf(credit.requirePrimary());
                v = (v + (credit.getSecondary().compareTo(eval) >= 0 ? 100.0 : this.scoreOf(credit.getSecondary()))) / 2.0;
                this.sum += v;
                done = labels != null;
            }

            if (!done) {
                // Score as a percentage of eval's scale, for example 0.6 against 0.8 gives 75;
                // anything above 100 adds exactly 100.
                v = 100.0 * credit.getScore() / eval.getScale();
                if (v > 100.0) {
                    this.sum += 100.0;
                    done = labels != null;
                }

                if (!done && v > 0.0) {
                    this.sum += v;
                }
            }

            // Results that added nothing still count here and lower the average.
            ++this.count;
        } catch (Exception e) {
            Dialogs.showError(logTag, e);
        }
    }

    private double scoreOf(RatingLevel eval) {
        switch (eval) {
            case L5:
            case L4:
            case L3:
            case L2:
            case L1:
            case L0:
                // L0 to L5 map to 100 times their scale; any other constant scores 0.
                return 100.0F * eval.getScale();
            default:
                return 0.0;
        }
    }

    @Override
    public int compareTo(WeightedScore other) {
        // An empty score's -1 places it below any counted one.
        return Double.compare(this.average(), other.average());
    }

    static {
        // decodes the constant with key 79; a value of at most one character is decoded before its length is checked
        char[] data = "".toCharArray();
        int j = 0;
        boolean checkLength = data.length != 1;

        while (!checkLength || j < data.length) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 83;
            }

            data[j] = (char) (data[j] ^ (79 ^ mask));
            ++j;
            checkLength = true;
        }

        logTag = new String(data).intern();
    }
}
