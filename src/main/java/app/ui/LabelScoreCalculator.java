/*
 * Gives bucket scoring a grade per person and key by summing results in the session's search
 * index, returning ColorGrade.BLANK when none exists.
 */
package app.ui;

public final class LabelScoreCalculator extends BucketScoreCalculator {
	
	private final Config2 c;

	public LabelScoreCalculator(Session context) {
		
		super(context);
		this.c = context.getSearchIndex();
	}
			
	@Override
	Object lookup(Person k, ResourceKey key) {

		Grade e = this.c.sumResults(k, null, null, key);
		
		if (e == null)
			return ColorGrade.BLANK;
		
		return e; 
	}

}
