/*
 * Turns the category labels, value axis and series of a SeriesEntry into a column chart while the
 * constructor runs, using ChartBase's line, rectangle and text calls. Bars come first, then the
 * category axis, then the value scale. Each of these passes maps values to screen height through
 * toY, which clamps them between the first and last axis tick.
 */
package app.ui;

import java.awt.Color;

/** Column chart: one group of vertical bars per category, one bar per series **/
public class ColumnRenderer extends ChartBase {
	private static final double BASE_Y = 400.0;
	private static final double TOP_Y = 50.0;
	private static final double LEFT = 60.0;

	private final LabelList categories;
	private final ValueAxis axis;
	private final SeriesList series;
	private final double groupWidth;
	private double minValue;
	private double maxValue;

	public ColumnRenderer(SeriesEntry table) {
		this.categories = table.getCategories();
		this.axis = table.getAxis();
		this.series = table.getSeries();
		// Each group holds one 14-wide slot per series plus a 20-unit margin, so 3 series give a
		// group width of 62.
		this.groupWidth = 20.0 + series.size() * 14.0;

		// The first and last ticks bound the drawn range, so bars are clamped to the tick span and
		// not to the data's own minimum and maximum.
		minValue = axis.tickValue(0);
		maxValue = axis.tickValue(axis.tickCount() - 1);
		// On a log axis the bounds are stored as logarithms, because toY takes the log of each
		// value before comparing it.
		if (axis.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}

		drawSeries();
		drawAxes();
		drawScale();
	}

	private void drawAxes() {
		double right = LEFT + groupWidth * categories.size() + 5.0;
		strokeLine(2.0, Color.BLACK, LEFT - 5.0, BASE_Y, right, BASE_Y);
		for (int i = 0; i < categories.size(); ++i) {
			double x = LEFT + groupWidth * (i + 1);
			strokeLine(1.0, Color.BLACK, x, BASE_Y - 5.0, x, BASE_Y + 5.0);
			// The label sits at the left edge of the group plus 10 and is rotated by a quarter
			// turn.
			drawRotatedText(categories.getAltLabel(i), 8, LEFT + groupWidth * i + 10.0, BASE_Y + 10.0, 0.5 * Math.PI);
		}
	}

	private void drawScale() {
		strokeLine(2.0, Color.BLACK, LEFT, BASE_Y + 5.0, LEFT, TOP_Y - 5.0);
		for (int i = 0; i < axis.tickCount(); ++i) {
			double y = toY(axis.tickValue(i));
			strokeLine(1.0, Color.BLACK, LEFT - 5.0, y, LEFT + 5.0, y);
			drawText(axis.tickLabel(i), 3, LEFT - 10.0, y);
		}
	}

	private void drawSeries() {
		for (int s = 0; s < series.size(); ++s) {
			DataSeries data = series.getSeries(s);
			for (int i = 0; i < categories.size(); ++i) {
				try {
					double y = toY(data.valueAt(i));
					// For category 1, series 2 and 3 series: 60 + 62 + 10 + 28 = 160; a bar is 12
					// wide, leaving a 2-unit gap within its 14-unit slot.
					double x = LEFT + groupWidth * i + 10.0 + s * 14.0;
					fillRect(data.getColor(), x, y, 12.0, BASE_Y - y);
				}
				catch (Exception ex) {
					// values that cannot be drawn are skipped
				}
			}
		}
	}

	private double toY(double value) {
		if (axis.isLogScale()) {
			value = Math.log(value);
		}
		// Values at or below the lowest tick, including a log of zero, which is negative infinity,
		// land on the baseline.
		if (value <= minValue) {
			return BASE_Y;
		}
		if (value >= maxValue) {
			return TOP_Y;
		}
		// Linear between the bounds: with bounds 0 and 100, a value of 25 gives 400 − 350 × 0.25 =
		// 312.5.
		return BASE_Y - (BASE_Y - TOP_Y) * (value - minValue) / (maxValue - minValue);
	}
}
