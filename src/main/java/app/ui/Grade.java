package app.ui;

import java.awt.Color;

/**
 * Objects for grading of data sets
 */
public abstract class Grade {

	/** special grade with level -2 */
	public static final Grade NOT_APPLICABLE = new SpecialTier(-2);
	/** special grade for empty data sets */
	public static final Grade NONE = new SpecialTier(-1);
	/** special grade with level 0 */
	public static final Grade ZERO = new SpecialTier(0);

	/**
	 * Provide the color palette associated with this grade.
	 *
	 * @return an array with two entries, the first is the text color, the
	 * 		second is the fill color.
	 */
	public abstract Color[] getPalette();

	/**
	 * Get the text color associated with this grade.
	 *
	 * @return the text color
	 */
	public abstract Color getTextColor();

	/**
	 * Get the fill color associated with this grade.
	 *
	 * @return the fill color
	 */
	public abstract Color getFillColor();

	/**
	 * Provide a number which defines an ordering of the grades.
	 *
	 * @return an integer number
	 */
	public abstract int getLevel();

	/**
	 * Search all associated Cells of an ItemSet to find the highest
	 * grade.
	 *
	 * @param set the ItemSet
	 * @return the highest grade detected
	 */
	public static Grade maxGradeOf(ItemSet set) {
		Messages2[] gk = Session.getGuardKeys();
		Grade g = NONE;

		if ((set == null) || set.allRemoved()) {
			return NONE;
		}

		for (Cell cell : set) {
			g = higherOf(g, cell.getGrade());

			if (gk != null) {
				return g;
			}
		}

		return g;
	}

	/**
	 * Compare two grades.
	 *
	 * @return the higher of the two grades
	 */
	public static Grade higherOf(Grade a, Grade b) {
		if (a == null) {
			return b;
		}

		if (b == null) {
			return a;
		}

		return (a.getLevel() > b.getLevel()) ? a : b;
	}

	/**
	 * Get a label that describes the range of values that belong to
	 * this grade
	 *
	 * @return the range label
	 */
	public abstract String getRangeLabel();
}
