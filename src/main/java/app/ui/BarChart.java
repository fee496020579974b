/*
 * Lays out and draws a horizontal bar chart from one SeriesEntry, with one row per category and
 * one bar per series in each row. The constructor reads categories, axis and series from the entry
 * and derives the row height, plot height and value range. It then draws bars, the vertical
 * baseline axis and the top value scale. Every horizontal position comes from toX, which maps a
 * value linearly, or by its logarithm on a log axis, onto the span from left to right.
 */
package app.ui;

import java.awt.Color;

public class BarChart extends ChartBase {
	private static final int labelOffset = (int)Math.round(16.18);
	
	private int height;
	private final int left;
	private final int right;
	private final int innerRight;
	private final int baseX;
	private int bottom = 40;
	private double rowHeight;
	private final LabelList categories;
	private final ValueAxis axis;
	private final SeriesList series;
	private double minValue;
	private double maxValue;

	
	public BarChart(SeriesEntry table) {
		this.categories = table.getCategories();
		this.axis = table.getAxis();
		this.series = table.getSeries();
		left = 20;
		right = 600;
		innerRight = right;
		
		// Each row gives 20 pixels of top padding plus 14 per series; with 2 series that is 48,
		// and 3 categories give a height of round(60 + 144) = 204.
		rowHeight = 20.0 + series.size() * 14.0;
		height = round(60 + categories.size() * rowHeight);
		bottom = height;
		
		minValue = axis.tickValue(0);
		maxValue = axis.tickValue(axis.tickCount() - 1);
		
		// The range is stored in log form so that toX, which logs each value it receives, compares
		// like with like.
		if (axis.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}
		
		// Bars grow from the tick chosen by the entry's index, not from the axis minimum, so
		// values below that tick extend to the left.
		baseX = toX(axis.tickValue(table.getIndex()));
		
		drawSeries();
		drawAxes();
		drawScale();
	}

	private void drawAxes() {
		strokeLine(2.0, Color.BLACK, baseX, 55.0, baseX, 60.0 + rowHeight * categories.size() + 5.0);
		for (int i = 0; i < categories.size(); ++i) {
			int base = round(60 + rowHeight * i);
			strokeLine(1.0, Color.BLACK,
				baseX - 5, base + rowHeight,
				baseX + 5, base + rowHeight);
			drawText(categories.getAltLabel(i), 8, baseX + 10, base);
		}
	}

	private void drawScale() {
		strokeLine(2.0, Color.BLACK, left - 5, 60.0, right + 5, 60.0);
		for (int i = 0; i < axis.tickCount(); ++i) {
			int x = toX(axis.tickValue(i));
			strokeLine(1.0, Color.BLACK, x, 55.0, x, 65.0);
			drawText(axis.tickLabel(i), 5, x, 50.0);
		}
	}

	private void drawSeries() {
		for (int i = 0; i < series.size(); ++i) {
			DataSeries s = series.getSeries(i);
			drawBars(i, s, s.getColor());
		}
	}
	
	/**
	 * One bar is drawn per category for series number index, offset 14 pixels per series below the
	 * row's 20-pixel padding, and each bar is 12 pixels tall.
	 */
	private void drawBars(int index, DataSeries s, Color color) {
		for (int i = 0; i < categories.size(); ++i) {
			try {
				double value = s.valueAt(i);
				int x = toX(value);
				int y = round(60 + rowHeight * i + 20 + index * 14);
				// The rectangle always starts at the smaller x so its width stays positive
				// whichever side of the baseline the value lies on.
				if (x < baseX) {
					fillRect(color, x, y, baseX - x, 12.0);
				}
				else {
					fillRect(color, baseX, y, x - baseX, 12.0);
				}
			}
			catch (Exception ex) {
				// values that cannot be drawn are skipped
			}
		}
	}

	/**
	 * Values are clamped to the plot edges; for example, with a range from 0 to 100, a value of 25
	 * maps to round(20 + 580 * 0.25) = 165.
	 */
	private int toX(double value) {
		if (axis.isLogScale()) {
			value = Math.log(value);
		}
		
		if (value <= minValue) {
			return left;
		}
		if (value >= maxValue) {
			return right;
		}
		int w = right - left;
		double xp = (value - minValue) / (maxValue - minValue);
		return round(left + w * xp);
	}

	private int round(double value) {
		return (int)Math.round(value);
	}
}
