/*
 * Draws the whole chart when constructed: the largest category total sets the scale, then come the
 * bars, the axes, the category labels, and 0 and the maximum at the two ends.
 */
package app.ui;

import java.awt.Color;
import java.text.NumberFormat;

/** Stacked bar chart: one horizontal bar per category, the series' values laid end to end **/
public class BarRenderer extends ChartBase {
	private static final double LEFT = 20.0;
	private static final double RIGHT = 600.0;
	private static final double TOP = 60.0;
	private static final double ROW = 24.0;

	private final LabelList categories;
	private final SeriesList series;
	private double maxTotal;

	public BarRenderer(SeriesEntry table) {
		this.categories = table.getCategories();
		this.series = table.getSeries();

		maxTotal = 0.0;
		for (int i = 0; i < categories.size(); ++i) {
			maxTotal = Math.max(maxTotal, total(i));
		}
		// With no positive value anywhere the total stays 0; 1 keeps the width division defined,
		// and every bar then has width 0.
		if (maxTotal <= 0.0) {
			maxTotal = 1.0;
		}

		drawBars();
		drawAxes();
	}

	private double total(int category) {
		double sum = 0.0;
		for (int s = 0; s < series.size(); ++s) {
			DataSeries data = series.getSeries(s);
			if (category < data.size()) {
				sum += Math.max(0.0, data.valueAt(category));
			}
		}
		return sum;
	}

	private void drawBars() {
		for (int i = 0; i < categories.size(); ++i) {
			double x = LEFT;
			double y = TOP + ROW * i + 6.0;
			for (int s = 0; s < series.size(); ++s) {
				DataSeries data = series.getSeries(s);
				if (i >= data.size()) {
					continue;
				}
				// Negative values count as 0. Bars span 580 units, so with a maximum total of 8 a
				// value of 3 is 217.5 wide and the next segment starts there.
				double w = (RIGHT - LEFT) * Math.max(0.0, data.valueAt(i)) / maxTotal;
				if (w > 0.0) {
					// The height of ROW - 12 with the 6 offset centres the bar in its 24-unit row.
					fillRect(data.getColor(), x, y, w, ROW - 12.0);
					x += w;
				}
			}
		}
	}

	private void drawAxes() {
		double bottom = TOP + ROW * categories.size();
		strokeLine(2.0, Color.BLACK, LEFT, TOP - 5.0, LEFT, bottom + 5.0);
		strokeLine(2.0, Color.BLACK, LEFT - 5.0, TOP, RIGHT + 5.0, TOP);
		for (int i = 0; i < categories.size(); ++i) {
			drawText(categories.getAltLabel(i), 8, LEFT + 10.0, TOP + ROW * i);
		}
		drawText(NumberFormat.getNumberInstance().format(0), 5, LEFT, TOP - 10.0);
		drawText(NumberFormat.getNumberInstance().format(maxTotal), 5, RIGHT, TOP - 10.0);
	}
}
