package app.ui;

/** Turns the rating of a safeguard into the score a compliance scale reads. */
public final class ComplianceScorer {
    private final ComplianceLevel level;

    private ComplianceScorer(ComplianceLevel level) {
        this.level = level;
    }

    public static ComplianceScorer forLevel(ComplianceLevel level) {
        return new ComplianceScorer(level == null ? ComplianceLevel.MATURITY : level);
    }

    /**
     * The score of a rating: its mean effectiveness (0-1) on the maturity scale, its lower bound on the
     * strict maturity scale, the mean in percent on the percent scale; -1 where nothing can be scored.
     */
    public double score(Item2 item, CreditRating rating) {
        if (rating == null || CreditRating.isNotApplicable(rating) || CreditRating.isUnknown(rating)
                || CreditRating.isNotScored(rating)) {
            return -1.0;
        }
        RatingLevel low = CreditRating.levelOf(rating);
        if (low == null || RatingLevel.isAny(low)) {
            return -1.0;
        }
        switch (level) {
            case MATURITY:
                return rating.averageLevel();
            case MATURITY_A:
                return low.asScore();
            case PERCENT:
                return 100.0 * rating.averageLevel();
            default:
                return -1.0;
        }
    }
}
