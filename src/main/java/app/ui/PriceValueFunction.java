/*
 * Evaluates a person and project node to the cost summed by the session's search store, using
 * Value.ZERO when it returns null.
 */
package app.ui;

public final class PriceValueFunction  extends ScoreBuilder {
	
	private final CondEvaluator c;

	public PriceValueFunction(Session context) {
		
		super(context);
		this.c = context.getSearchStore();
	}
			
	@Override
	Object evaluate(Person k, ProjectNode j) {

		Value c = this.c.sumCost(k, j, null, null, null, null);
		
		if (c == null)
			return Value.ZERO;
		
		return c; 
	}

}
