/*
 * Builds a SeriesEntry for charting. computeResult first collects the key labels, then makes one
 * DataSeries per account with one number per key, taken from valueOf. valueOf calls the subclass
 * lookup and turns a Value into its double and a ColorGrade into level/100. Any other result, or
 * an exception, becomes 0. The smallest and largest non-zero numbers are passed to createBuckets,
 * which subclasses may override, to build the value axis.
 */
package app.ui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class ScoreCalculator2 {

	protected String label;

	private Set<Person> keys = new HashSet<>();

	private String name;

	private final Session context;

	ScoreCalculator2(Session context) {

		this.context = context;
	}
	
	public SeriesEntry computeResult(List<ResourceKey> lbls, List<Person> accounts) {
		
		LabelList cats = new LabelList(""); 
		
		Messages2[] messageFlags = ScoreBuilder.getCache();
		
		for (ResourceKey key : lbls) {
			
			cats.addPair(key.getPrefix(), key.getDisplayText());
			
			if (messageFlags != null) {
				break;
			}
		}
		
		SeriesList list = new SeriesList();	
		// Zeros are skipped when tracking the range. For values 0, 3 and 7 the range is 3 to 7; if
		// every value is zero, min stays MAX_VALUE and max stays 0.
		double min = Double.MAX_VALUE;
		double max = 0;
		
		Iterator<Person> iterator = accounts.iterator();
		
		boolean more = iterator.hasNext();
				
		scan:
		while (more) {
			
			Person account = iterator.next();
			
			DataSeries series = new DataSeries(
					account.getFirstName(),
					cats.size());
			
			for (ResourceKey key : lbls) {
				
				double pav = this.valueOf(account, key);
				
				series.add(pav);
				
				// when flagged, a non-zero value moves straight on to the next account
				if (messageFlags != null) {
					more = pav != 0;
					continue scan;
				}
				
				if (pav != 0) {
					
					if (pav < min)
						min = pav;
					
					if (pav > max)
						max = pav;
				}
				
				if (messageFlags != null) {
					break;
				}
			}
			
			list.add(series);
			
			if (messageFlags != null)
				break;
			
			more = iterator.hasNext();
		}
		
		ValueAxis ruler = createBuckets(min, max);
		
		return new SeriesEntry(this.name, cats, ruler, list);
	}

	protected ValueAxis createBuckets(double min, double max) {
		
		return ValueAxis.createTicks(this.context, min, max, true);
	}
	
	abstract Object lookup(Person k, ResourceKey j);
	
	private double valueOf(Person account, ResourceKey key) {
		
		try {
			
			Object obj = this.lookup(account, key);
			
			if (obj instanceof Value)
				return Value.asDouble((Value) obj);
			else if (obj instanceof ColorGrade)
				return ((ColorGrade) obj).getLevel() / ((double) 100);
			else
				return 0;
			
		} catch (Exception e) {
			
			Log.error(e);
		}
		
		return 0;
	}

}
