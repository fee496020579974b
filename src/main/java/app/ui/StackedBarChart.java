/*
 * Draws one stacked column per series, with a segment for each category stacked upward from a
 * fixed baseline at y=400. Each column is 20 px wide at x=60+42p+20, and the series names label
 * the horizontal axis. Segment heights scale linearly between the first and last tick values, with
 * no log scale.
 */
package app.ui;

import java.awt.Color;

/** Bar chart whose bars are positioned on a scaled axis **/
public class StackedBarChart extends ChartBase {

	private static final int ratio = (int) Math.round(1.618 * 10);

	private final LabelList categories;
	private final SeriesList series;

	private double minValue;
	private double maxValue;
	private final double baseY;

	private int top = 400;
	private double spacing;

	public StackedBarChart(SeriesEntry data) {
		this.categories = data.getCategories();
		ValueAxis values = data.getAxis();
		this.series = data.getSeries();

		this.spacing = 42.0;
		this.top = round(60.0 + spacing * values.tickCount());

		minValue = values.tickValue(0);
		maxValue = values.tickValue(values.tickCount() - 1);
		baseY = 400.0;

		drawStacks();
		drawAxis();

		drawLegend();
	}

	private void drawAxis() {
		int count = series.size();

		drawLine(2.0, Color.BLACK, 55.0, baseY, 60.0 + spacing * count + 5.0, baseY);

		for (int m = 0; m < count; ++m) {
			double index = 60.0 + spacing * m;
			drawLine(1.0, Color.BLACK, index + spacing, baseY - 5.0, index + spacing, baseY + 5.0);
			drawRotatedText(series.getSeries(m).getName(), 8, index, baseY - 10.0, -0.5 * Math.PI);
		}
	}

	/** Draw the vertical axis with tick marks at its bottom and top **/
	private void drawLegend() {
		drawLine(2.0, Color.BLACK, 60.0, 405.0, 60.0, 45.0);
		drawLine(1.0, Color.BLACK, 55.0, 50.0, 65.0, 50.0);
		drawLine(1.0, Color.BLACK, 55.0, 400.0, 65.0, 400.0);
	}

	private void drawStacks() {
		for (int p = 0; p < series.size(); ++p) {
			// Each column takes its segment colours from its own new ColorPalette3.
			ColorPalette3 pal = new ColorPalette3();
			DataSeries ds = series.getSeries(p);
			double x = 60.0 + spacing * p + 20.0;
			double y = baseY;
			for (int q = 0; q < categories.size(); ++q) {
				Color pc = pal.nextColor();
				// Divides the value by the number of categories before scaling. With a range of 0
				// to 100 and 4 categories, a value of 80 becomes 20, giving a 70 px segment.
				double h = scaleHeight(ds.valueAt(q) / categories.size());
				fillRect(pc, x, y - h, 20.0, h);

				// Moves up by the segment height, so the next category stacks on top of this one.
				y -= h;
			}
		}
	}

	private double scaleHeight(double value) {
		if (value <= minValue) {
			return 0;
		}
		// Heights are clamped to 0 to 350 px, the same span as the vertical axis from 400 up to
		// 50.
		if (value >= maxValue) {
			return 350;
		}
		return 350 * ((value - minValue) / (maxValue - minValue));
	}

	private int round(double value) {
		return (int) Math.round(value);
	}
}
