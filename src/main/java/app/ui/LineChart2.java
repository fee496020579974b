/*
 * Draws a line chart on ChartBase. The constructor fixes the value range from the first and last
 * ticks, taking logarithms on a log scale. It then draws the category axis at the y of the tick at
 * data.getIndex(), the vertical scale, and one polyline per series. toY maps the range onto y 400
 * to 50; for a range of 0 to 100, the value 25 gives 400−87.5, which rounds to 313.
 */
package app.ui;

import java.awt.Color;

/** Line chart with one line per series **/
public class LineChart2 extends ChartBase {


	private final LabelList categories;
	private final ValueAxis values;
	private final SeriesList series;

	private double minValue;
	private double maxValue;
	private final int baseY;

	public LineChart2(SeriesEntry data) {
		this.categories = data.getCategories();
		this.values = data.getAxis();
		this.series = data.getSeries();

		minValue = values.tickValue(0);
		maxValue = values.tickValue(values.tickCount() - 1);
		if (values.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}

		baseY = toY(values.tickValue(data.getIndex()));

		drawAxis();
		drawScaleAxis();
		drawLegend();
	}

	private void drawAxis() {
		// Ticks fall at 60+40*(m+1), that is 100, 140 and so on, which lines up with the series
		// points starting at x=100. The axis runs one step past the last tick.
		drawLine(2.0, Color.BLACK, 55.0, baseY, 60 + 40 * (categories.size() + 1), baseY);
		for (int m = 0; m < categories.size(); ++m) {
			drawLine(1.0, Color.BLACK, 60 + 40 * (m + 1), baseY - 5, 60 + 40 * (m + 1), baseY + 5);
			drawRotatedText(categories.getLabel(m), 4, 60 + 40 * (m + 1), baseY + 20, -Math.PI / 3);
		}
	}

	private void drawScaleAxis() {
		drawLine(2.0, Color.BLACK, 60.0, 405.0, 60.0, 45.0);
		for (int n = 0; n < values.tickCount(); ++n) {
			int y = toY(values.tickValue(n));
			drawLine(1.0, Color.BLACK, 55.0, y, 65.0, y);
			drawText(values.tickLabel(n), 4, 50.0, y);
		}
	}

	private void drawLegend() {
		for (int p = 0; p < series.size(); ++p) {
			DataSeries ds = series.getSeries(p);
			Color pc = ds.getColor();
			drawSeries(ds, pc);
		}
	}

	/** Render a line showing data for given series **/
	private void drawSeries(DataSeries ds, Color pc) {
		try {
			int x = 100;
			// If the first value throws, the outer catch drops the whole series.
			int y = toY(ds.valueAt(0));
			// Points are spaced 40 pixels apart, starting at 100
			for (int q = 1; q < categories.size(); ++q) {
				// A value that throws drops only that segment; x and y keep their previous values.
				try {
					int nextX = x + 40;
					int nextY = toY(ds.valueAt(q));
					drawLine(3.0, pc, x, y, nextX, nextY);
					x = nextX;
					y = nextY;
				} catch (Exception _ignored) {
				}
			}
		} catch (Exception _ignored) {
		}
	}

	private int toY(double value) {
		if (values.isLogScale())  value = Math.log(value);
		// Values at or outside the range are clamped to the bottom (400) or top (50) of the plot.
		if (value <= minValue)    return 400;
		if (value >= maxValue)    return 50;
		else return (int) Math.round(400.0 - (350 * ((value - minValue) / (maxValue - minValue))));
	}
}
