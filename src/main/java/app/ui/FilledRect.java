package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Represents a filled rectangle on the chart. The rectangle is specified by its
 * upper left corner position, width, and height.
 */
class FilledRect extends Painter
{
	private final Color color;
	private final double x;
	private final double y;
	private final double width;
	private final double height;
	final ChartBase chart;
	
	/**
	 * Create a filled rectangle. This rectangle is specified by an upper left
	 * corner position, width, and height.
	 * @param chart The chart the rectangle belongs to.
	 * @param color  Fill color.
	 * @param x X-coordinate of the upper left corner.
	 * @param y Y-coordinate of the upper left corner.
	 * @param w Width of the rectangle.
	 * @param h Height of the rectangle.
	 */
	FilledRect(ChartBase chart, Color color, double x, double y, double w, double h)
	{
		super(chart, null);
		this.chart = chart;
		this.color = color;
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		ChartBase.expandBounds(chart, x, x + w, y, y + h);
	}//end constructor

	/**
	 * Paint the filled rectangle on the chart.
	 * @param g The AWT 2D graphics object associated with the chart.
	 */
	@Override
	void paint(Graphics2D g)
	{
		g.setColor(color);
		g.fillRect((int)x, (int)y, (int)width, (int)height);
	}//end paint

}//end FilledRect
