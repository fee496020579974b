package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Represents a filled dot on the chart with a specified fill color, position,
 * and radius.
 */
class FilledDot extends Painter 
{
	private final Color color;
	private Shape shape;
	final ChartBase chart;
	
	/**
	 * Represents a filled dot on the chart with a specified fill color,
	 * position, and radius.
	 * @param chart The chart the dot belongs to.
	 * @param color Dot fill color.
	 * @param cx X-coordinate of the center of the dot.
	 * @param cy Y-coordinate of the center of the dot.
	 * @param r  Radius of dot.
	 */
	FilledDot(ChartBase chart, Color color, double cx, double cy, double r)
	{
		super(chart, null);
		this.chart = chart;
		this.color = color;
		shape = new Ellipse2D.Double(cx - r, cy - r, 2*r, 2*r);
		ChartBase.expandBounds(chart, cx - r, cx + r, cy - r, cy + r);
	}//end constructor

	/**
	 * Paint the dot on the chart.
	 * @param g The AWT 2D graphics object associated with the chart.
	 */
	@Override
	void paint(Graphics2D g)
	{	
		g.setColor(color);
		g.fill(shape);
	}//end paint

}//end class FilledDot
