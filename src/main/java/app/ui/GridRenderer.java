/*
 * Draws the whole chart in the constructor. It first scans every series for the smallest and
 * largest value, then fills one shaded cell per series and category, then draws the grid lines and
 * labels on top. Cells sit in a fixed grid that starts at LEFT and TOP, each cell CELL_W by
 * CELL_H.
 */
package app.ui;

import java.awt.Color;
import java.text.NumberFormat;

/** Grid chart: one row per category, one column per series, each cell shaded by its value **/
public class GridRenderer extends ChartBase {
	private static final double LEFT = 160.0;
	private static final double TOP = 60.0;
	private static final double CELL_W = 60.0;
	private static final double CELL_H = 20.0;

	private final LabelList categories;
	private final SeriesList series;
	private double minValue = Double.MAX_VALUE;
	private double maxValue = -Double.MAX_VALUE;

	public GridRenderer(SeriesEntry table) {
		this.categories = table.getCategories();
		this.series = table.getSeries();

		// Scans every value, including values past the category count that drawCells skips, so
		// those values also widen the shading range.
		for (int s = 0; s < series.size(); ++s) {
			DataSeries data = series.getSeries(s);
			for (int i = 0; i < data.size(); ++i) {
				minValue = Math.min(minValue, data.valueAt(i));
				maxValue = Math.max(maxValue, data.valueAt(i));
			}
		}

		drawCells();
		drawLabels();
	}

	private void drawCells() {
		for (int s = 0; s < series.size(); ++s) {
			DataSeries data = series.getSeries(s);
			Color base = data.getColor() != null ? data.getColor() : Color.GRAY;
			// A series shorter than the category list leaves its lower cells blank.
			for (int i = 0; i < categories.size() && i < data.size(); ++i) {
				double value = data.valueAt(i);
				double x = LEFT + CELL_W * s;
				double y = TOP + CELL_H * i;
				fillRect(shade(base, value), x, y, CELL_W, CELL_H);
				drawText(NumberFormat.getNumberInstance().format(value), 0, x + CELL_W / 2.0, y + CELL_H / 2.0);
			}
		}
	}

	private Color shade(Color base, double value) {
		// Blends from white at the minimum to the series colour at the maximum. With min 0 and max
		// 10, a value of 5 gives f 0.5, so a red of 0 becomes 128. Equal min and max give f 1, the
		// full colour.
		double f = maxValue > minValue ? (value - minValue) / (maxValue - minValue) : 1.0;
		int r = (int)Math.round(255 - (255 - base.getRed()) * f);
		int g = (int)Math.round(255 - (255 - base.getGreen()) * f);
		int b = (int)Math.round(255 - (255 - base.getBlue()) * f);
		return new Color(r, g, b);
	}

	private void drawLabels() {
		double right = LEFT + CELL_W * series.size();
		double bottom = TOP + CELL_H * categories.size();
		// Drawing one more line than there are rows closes the grid at the bottom; the column loop
		// closes it at the right in the same way.
		for (int i = 0; i <= categories.size(); ++i) {
			strokeLine(1.0, Color.BLACK, LEFT, TOP + CELL_H * i, right, TOP + CELL_H * i);
		}
		for (int s = 0; s <= series.size(); ++s) {
			strokeLine(1.0, Color.BLACK, LEFT + CELL_W * s, TOP, LEFT + CELL_W * s, bottom);
		}
		for (int i = 0; i < categories.size(); ++i) {
			drawText(categories.getAltLabel(i), 3, LEFT - 5.0, TOP + CELL_H * i + CELL_H / 2.0);
		}
		for (int s = 0; s < series.size(); ++s) {
			drawText(series.getSeries(s).getName(), 5, LEFT + CELL_W * s + CELL_W / 2.0, TOP - 5.0);
		}
	}
}
