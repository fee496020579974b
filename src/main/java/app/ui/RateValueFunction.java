/*
 * Evaluates a person and project node through the search store's resolve with the other filters
 * null, returning Value.ZERO for a null result.
 */
package app.ui;

public final class RateValueFunction  extends ScoreBuilder {
	
	private final CondEvaluator provider;

	public RateValueFunction(Session context) {
		
		super(context);
		this.provider = context.getSearchStore();
	}
			
	@Override
	Object evaluate(Person k, ProjectNode j) {

		Value c = this.provider.resolve(k, j, null, null, null, null);
		
		if (c == null)
			return Value.ZERO;
		
		return c; 
	}

}
