package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Holds the cells that belong to one owner and combines their values.
 */
public class MatcherSet {
	private final Session context;
	private final ProjectNode owner;
	private final ArrayList<Cell> matchers;
	
	public MatcherSet(ProjectNode owner, Config2 solver) {
		this.owner = owner;
		this.context = owner.context;
		this.matchers = new ArrayList<Cell>();
		
		Cell[] result = solver.getResults();
		for(int i=0,ln=result.length;i<ln;i++) {
			Cell cnd = result[i];
			
			if (Objects.equals(cnd.getBorderStyle(), owner)) {
				matchers.add(cnd);
			}
		}
	}
	
	/**
	 * Combines the grades of all cells whose category is in the given
	 * collection and whose format equals the given one.
	 * @param p the person to grade
	 * @param colors accepted categories
	 * @param f format
	 * @return combined grade
	 */
	public Grade aggregate(Person p, Collection<Category3> colors, ResourceKey f) {
		Grade b = ColorGrade.BLANK; // Starts with nothing
		for(Cell cnd : matchers) {
			if (colors.contains(cnd.getForeground())) {
				if (Objects.equals(cnd.getNumberFormat(), f)) {
					b = Grade.higherOf(b, cnd.getGradeFor(p));
				}
			}
		}
		
		return b;
	}
	
	/**
	 * Sums the amounts of all cells whose category is in the given
	 * collection and whose format equals the given one.
	 * @param p the person to score
	 * @param colors accepted categories
	 * @param f format
	 * @return summed value
	 */
	public Value totalScore(Person p, Collection<Category3> colors, ResourceKey f) {
		double sum = 0; // Starts with nothing
		for(Cell cnd : matchers) {
			if (colors.contains(cnd.getForeground())) {
				if (Objects.equals(cnd.getNumberFormat(), f)) {
					sum += cnd.getMarginFor(p).getAmount();
				}
			}
		}
		
		return Value.of(context, sum);
	}
}
