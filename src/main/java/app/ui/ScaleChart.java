/*
 * Bar chart with one group per category and one 12-px bar per series inside each group. Bars grow
 * up or down from zeroY, the y of the tick at data.getIndex(). The group width is spacing = 20+14
 * × the number of series. With 3 series, spacing is 62, so series 1 in category 2 starts at
 * x=60+124+20+14=218.
 */
package app.ui;

import java.awt.Color;

/** Bar chart whose bars are positioned on a scaled axis **/
public class ScaleChart extends ChartBase {

	private static final int ratio = (int) Math.round(1.618 * 10);

	private final LabelList axis;
	private final ValueAxis values;
	private final SeriesList series;

	private double minValue;
	private double maxValue;
	private final int zeroY;

	private int bottom = 400;
	private double spacing;
	private int extent;

	public ScaleChart(SeriesEntry data) {
		this.axis = data.getCategories();
		this.values = data.getAxis();
		this.series = data.getSeries();

		this.spacing = 20.0  + 14.0 * series.size();
		this.extent = round(60.0 + spacing *  axis.size());
		this.bottom = extent;

		minValue = values.tickValue(0);
		maxValue = values.tickValue(values.tickCount() - 1);
		if (values.isLogScale()) {
			minValue = Math.log(minValue);
			maxValue = Math.log(maxValue);
		}
		zeroY = toY(values.tickValue(data.getIndex()));

		drawBars();
		drawAxis();
		drawScaleAxis();
	}

	private void drawAxis() {
		drawLine(2.0, Color.BLACK, 55.0, zeroY, 60.0 + spacing * axis.size() + 5.0, zeroY);

		for (int m = 0; m < axis.size(); ++m) {
			int index = round(60.0 + spacing * m);
			// Tick marks sit at each group's right edge. Labels start at the group's left edge,
			// rotated a quarter-turn and placed 10 px above the baseline.
			drawLine(1.0, Color.BLACK, index + spacing, zeroY - 5, index + spacing, zeroY + 5);
			drawRotatedText(axis.getAltLabel(m), 8, index, zeroY - 10, -0.5 * Math.PI);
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

	private void drawBars() {
		for (int p = 0; p < series.size(); ++p) {
			DataSeries ds = series.getSeries(p);
			Color pc = ds.getColor();
			drawSeries(p, ds, pc);
		}
	}

	/** Draw bars associated with the given series **/
	private void drawSeries(int p, DataSeries ds, Color pc) {
		for (int q = 0; q < axis.size(); ++q) {
			try {
				int x = round(60.0 + spacing * q + 20.0 + 14.0 * p);
				int y = toY(ds.valueAt(q));
				// A smaller y means the value is above the baseline, so the bar fills from y down
				// to zeroY; otherwise it fills from zeroY down to y.
				if (y < zeroY) {
					fillRect(pc, x, y, 12.0, zeroY - y);
				} else {
					fillRect(pc, x, zeroY, 12.0, y - zeroY);
				}
			} catch (Exception _ignored) {
			}
		}
	}

	private int toY(double value) {
		if (values.isLogScale())  value = Math.log(value);
		// Uses the same clamping as the line chart: the bottom of the range maps to 400 and the
		// top to 50.
		if (value <= minValue)  return 400;
		if (value >= maxValue)  return 50;
		else return round(400.0 - (350 * ((value - minValue) / (maxValue - minValue))));
	}

	private int round(double value) {
		return (int) Math.round(value);
	}
}
