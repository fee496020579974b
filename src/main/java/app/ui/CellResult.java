package app.ui;

/**
 * The outcome of evaluating one node for one scope: the node's own rating (primary) and the
 * rating of its status (secondary), with the level at which it was decided.
 */
public class CellResult {
	public static final CellResult EMPTY = new CellResult(null, null);
	public static final CellResult NONE = new CellResult(null, null);
	public static final CellResult SKIPPED = new CellResult(null, null);
	public static final CellResult FAILED = new CellResult(null, null);

	private final CreditRating secondary;
	private final CreditRating primary;
	private final int level;
	private final ColumnNames source;

	public CellResult(CreditRating secondary, CreditRating primary) {
		this(secondary, primary, 0, null);
	}

	private CellResult(CreditRating secondary, CreditRating primary, int level, ColumnNames source) {
		this.secondary = secondary;
		this.primary = primary;
		this.level = level;
		this.source = source;
	}

	/** The result of a node that is not evaluated (unusable or excluded): it stands for the node itself. */
	public static CellResult of(ColumnNames node) {
		return new CellResult(null, null, 0, node);
	}

	public CellResult withLevel(int level) {
		return new CellResult(secondary, primary, level, source);
	}

	public CreditRating getPrimary() {
		return primary;
	}

	public CreditRating getSecondary() {
		return secondary;
	}

	public CreditRating getRating() {
		return primary;
	}

	/** The level of the primary rating: what the result grants. */
	public RatingLevel getAccess() {
		return CreditRating.levelOf(primary);
	}

	public ColumnNames getOverride() {
		return source;
	}

	public int getLevel() {
		return level;
	}

	public boolean isEmpty() {
		return primary == null && secondary == null && source == null;
	}

	public boolean isInvalid() {
		return this == FAILED;
	}

	/** A result that was not evaluated: skipped, or standing for an unusable or excluded node. */
	public boolean isFlagged() {
		return this == SKIPPED || (source != null && primary == null && secondary == null);
	}

	/** A result decided at a level of its own stops the search among the siblings. */
	public boolean isDecisive() {
		return level > 0;
	}

	public boolean isDone() {
		return isDecisive();
	}

	public boolean hasDetails() {
		return secondary != null;
	}

	/** The score of the primary rating, else of the secondary one; -1 when there is none. */
	public double getScore() {
		CreditRating rating = CreditRating.isEmpty(primary) ? secondary : primary;
		return rating == null ? -1.0 : rating.getScore();
	}

	public double getValue() {
		return getScore();
	}

	public CellResult getMeasure() {
		return this;
	}

	public double getAmount() {
		return Math.max(getScore(), 0.0);
	}

	public int getPercent() {
		double score = getScore();
		return score < 0.0 ? -1 : (int) Math.round(100.0 * score);
	}

	public static String format(DatePattern pattern, CellResult result) {
		if (result == null) {
			return "";
		}
		String text = CreditRating.formatByRatingType(pattern, result.primary);
		if (result.hasDetails()) {
			String detail = CreditRating.formatByRatingType(pattern, result.secondary);
			if (detail != null && !detail.isEmpty()) {
				text = text + " (" + detail + ")";
			}
		}
		return text;
	}

	@Override
	public String toString() {
		return secondary == null ? String.valueOf(primary) : primary + " (" + secondary + ")";
	}
}
