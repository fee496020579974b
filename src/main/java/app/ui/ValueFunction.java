/*
 * Evaluates a person and project node to the cost summed in the session's search index, returning
 * Value.ZERO when nothing is found.
 */
package app.ui;

public final class ValueFunction  extends ScoreBuilder {
	
	private final Config2 provider;

	public ValueFunction(Session context) {
		
		super(context);
		this.provider = context.getSearchIndex();
	}
			
	@Override
	Object evaluate(Person k, ProjectNode j) {

		Value c = this.provider.sumCost(k, j, null, null);
		
		if (c == null)
			return Value.ZERO;
		
		return c; 
	}

}
