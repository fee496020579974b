/*
 * Draws one SeriesEntry as a line chart: categories run down a vertical axis 40 pixels apart,
 * values run across a top scale, and each series becomes a polyline. The constructor computes the
 * value range, places the baseline axis at the tick chosen by the entry's index, and then draws
 * the axes, the scale and the lines in that order. Horizontal positions come from toX, which is
 * linear or logarithmic according to the axis.
 */
package app.ui;

import java.awt.Color;

public class LineChart extends ChartBase {
	private final int right;
	private int left;
	private int baseX;
	private final LabelList categories;
	private final ValueAxis axis;
	private final SeriesList series;
	private double minValue;
	private double maxValue;
	
	public LineChart(SeriesEntry table) {
		this.categories = table.getCategories();
		this.axis = table.getAxis();
		this.series = table.getSeries();
		left = 20;
		right = 600;
		
		minValue = axis.tickValue(0);
		maxValue = axis.tickValue(axis.tickCount() - 1);
		
		if (axis.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}
		
		baseX = toX(axis.tickValue(table.getIndex()));
		// When the baseline lands within 100 pixels of the left edge, the plot start moves 100
		// pixels right and baseX is recomputed. This leaves room for the category labels that
		// drawAxes places left of the axis.
		if (baseX < 100) {
			left += 100;
			baseX = toX(axis.tickValue(table.getIndex()));
		}
		drawAxes();
		drawScale();
		drawSeries();
	}

	private void drawAxes() {
		strokeLine(2.0, Color.BLACK, baseX, 55.0, baseX, 60 + 40 * (categories.size() + 1));
		for (int i = 0; i < categories.size(); ++i) {
			// Category i sits at y = 60 + 40 * (i + 1), so the first one is at 100. drawLine's
			// starting y matches this.
			int base = 60 + 40 * (i + 1);
			strokeLine(1.0, Color.BLACK, baseX - 5, base, baseX + 5, base);
			drawText(categories.getLabel(i), 4, baseX - 10, base);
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
			drawLine(s, s.getColor());
		}
	}
	
	private void drawLine(DataSeries s, Color color) {
		try {
			int previousX = toX(s.valueAt(0));
			// The line for category 0 starts at y = 100, and each following point is 40 pixels
			// lower.
			int previousY = 100;
			for (int i = 1; i < categories.size(); ++i) {
				try {
					double value = s.valueAt(i);
					int x = toX(value);
					int y = previousY + 40;
					strokeLine(3.0, color, previousX, previousY, x, y);
					previousX = x;
					previousY = y;
				}
				catch (Exception ex) {
					// a value that cannot be drawn is skipped
					continue;
				}
			}
		}
		catch (Exception ex) {
			// If the first value cannot be read or mapped, the whole series is left undrawn.
			return;
		}
	}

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
		// After the shift in the constructor, left can be 120, which narrows the usable width to
		// 480.
		int w = right - left;
		double xp = (value - minValue) / (maxValue - minValue);
		return (int)Math.round(left + w * xp);
	}
}
