/*
 * Scores each person and key by the cost summed in the session's search index, falling back to
 * Value.ZERO when none is returned.
 */
package app.ui;

public final class PriceScoreCalculator extends ScoreCalculator2 {
	
	private final Config2 c;

	public PriceScoreCalculator(Session context) {
		
		super(context);
		this.c = context.getSearchIndex();
	}
			
	@Override
	Object lookup(Person k, ResourceKey j) {

		Value c = this.c.sumCost(k, null, null, j);
		
		if (c == null)
			return Value.ZERO;
		
		return c; 
	}

}
