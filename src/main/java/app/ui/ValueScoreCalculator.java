/*
 * Scores each person and key through the search index's resolve with the other filters null,
 * substituting Value.ZERO for a null result.
 */
package app.ui;

public final class ValueScoreCalculator extends ScoreCalculator2 {
	
	private final Config2 provider;

	public ValueScoreCalculator(Session context) {
		
		super(context);
		this.provider = context.getSearchIndex();
	}
			
	@Override
	Object lookup(Person k, ResourceKey j) {

		Value c = this.provider.resolve(k, null, null, j);
		
		if (c == null)
			return Value.ZERO;
		
		return c; 
	}

}
