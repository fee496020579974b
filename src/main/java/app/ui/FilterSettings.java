package app.ui;

/**
 * Which of the positions a filtered view shows: all, those near the top of the value range, or the top few.
 */
public interface FilterSettings {

	boolean accepts(Cell cell);

	boolean isValueFilterEnabled();

	boolean isFullFilterEnabled();

	boolean isTopNEnabled();

	int getTopN();

	double getValueFraction();

	double getLabelFraction();

	double getGradeFraction();
}
