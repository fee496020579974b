/*
 * Records drawing calls as painters in call order, which is also their paint order, so later
 * shapes cover earlier ones. The painters widen the chart's bounds through expandBounds and
 * addPoint and take font and metrics from the static helpers. render fits those bounds plus a
 * margin into an image, scaled down only; toImage paints in raw chart coordinates onto an image of
 * the given size.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** Base class for charts: collects painters and renders them to an image **/
class ChartBase {
	private static final int MARGIN = 10;

	private final List<Painter> painters = new ArrayList<Painter>();
	/**
	 * Graphics of a 1×1 image, used only for font metrics and render context so text can be
	 * measured before any real image exists.
	 */
	private final Graphics2D measure;
	private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	/**
	 * Start inverted so the first point sets every bound; min greater than max means nothing was
	 * added yet.
	 */
	private double minX = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;

	ChartBase() {
		measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		measure.setFont(font);
	}

	void drawLine(double lineWidth, Color color, double x1, double y1, double x2, double y2) {
		painters.add(new LineSegment(this, lineWidth, color, x1, y1, x2, y2));
	}

	void strokeLine(double lineWidth, Color color, double x1, double y1, double x2, double y2) {
		drawLine(lineWidth, color, x1, y1, x2, y2);
	}

	void fillRect(Color color, double x, double y, double w, double h) {
		painters.add(new FilledRect(this, color, x, y, w, h));
	}

	void drawText(String text, int anchor, double x, double y) {
		drawText(text, anchor, x, y, 0.0);
	}

	void drawText(String text, int anchor, double x, double y, double theta) {
		painters.add(new TextLabel(this, text, anchor, x, y, theta));
	}

	void drawRotatedText(String text, int anchor, double x, double y, double theta) {
		drawText(text, anchor, x, y, theta);
	}

	/** Renders the chart at its natural size, scaled down to fit the given limits (<= 0: no limit) **/
	BufferedImage render(int maxWidth, int maxHeight) {
		// With no points the image covers just the margins: origin 0, width and height 20.
		double x0 = minX <= maxX ? minX : 0.0;
		double y0 = minY <= maxY ? minY : 0.0;
		double w = (minX <= maxX ? maxX - minX : 0.0) + 2 * MARGIN;
		double h = (minY <= maxY ? maxY - minY : 0.0) + 2 * MARGIN;
		double scale = 1.0;
		// Scale only shrinks, never enlarges; the height check replaces the width scale only when
		// it is smaller, so the width still fits. E.g. bounds 380×200 give w 400, h 220; limits
		// 200 and 100 give scale 0.5, then 100/220 ≈ 0.455 and an image of 182×100.
		if (maxWidth > 0 && w > maxWidth)
			scale = maxWidth / w;
		if (maxHeight > 0 && h * scale > maxHeight)
			scale = maxHeight / h;
		// At least one pixel each way, since an image cannot be empty.
		int width = Math.max(1, (int)Math.ceil(w * scale));
		int height = Math.max(1, (int)Math.ceil(h * scale));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, width, height);
			// Scaling before translating keeps the margin in chart units, and moves the bounds'
			// minimum to the margin.
			g.scale(scale, scale);
			g.translate(MARGIN - x0, MARGIN - y0);
			paintAll(g);
		}
		finally {
			g.dispose();
		}
		return image;
	}

	/** Paints the chart in its own coordinates onto an image of the given size **/
	BufferedImage toImage(int width, int height) {
		// Transparent background and no margin or offset: anything outside the given size is cut
		// off.
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			paintAll(g);
		}
		finally {
			g.dispose();
		}
		return image;
	}

	private void paintAll(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		for (Painter p : painters)
			p.paint(g);
	}

	/**
	 * Widens the bounds to cover both x and both y values, in whichever order they are given.
	 */
	static void expandBounds(ChartBase chart, double x1, double x2, double y1, double y2) {
		chart.minX = Math.min(chart.minX, Math.min(x1, x2));
		chart.maxX = Math.max(chart.maxX, Math.max(x1, x2));
		chart.minY = Math.min(chart.minY, Math.min(y1, y2));
		chart.maxY = Math.max(chart.maxY, Math.max(y1, y2));
	}

	static void addPoint(ChartBase chart, double x, double y) {
		expandBounds(chart, x, x, y, y);
	}

	static Font font(ChartBase chart) {
		return chart.font;
	}

	static FontMetrics fontMetrics(ChartBase chart) {
		return chart.measure.getFontMetrics(chart.font);
	}

	static FontRenderContext fontRenderContext(ChartBase chart) {
		return chart.measure.getFontRenderContext();
	}
}
