package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Represents a circular outline around a point on the chart.
 */
class CircleOutline extends Painter 
{
	private final Color color;
	private final Stroke stroke;
	private Shape shape;
	final ChartBase chart;
	
	/**
	 * Create a circular outline around a point on the chart. The
	 * outline is described by circle center point (cx, cy), a radius r, a
	 * color, and a line width.
	 * @param chart The chart the outline belongs to.
	 * @param lineWidth Width of the outline.
	 * @param color The colour of the outline stroke.
	 * @param cx    X-coordinate of the center of the circle.
	 * @param cy    Y-coordinate of the center of the circle.
	 * @param r     Radius of the circle.
	 */
	CircleOutline(ChartBase chart, double lineWidth, Color color,
			double cx, double cy, double r)
	{
		super(chart, null);
		this.chart = chart;
		this.color = color;
		stroke = new BasicStroke((float)lineWidth);
		shape = new Ellipse2D.Double(cx - r, cy - r, 2*r, 2*r);
		ChartBase.expandBounds(chart, cx - r, cx + r, cy - r, cy + r);
	}//end constructor

	/**
	 * Paint the circular outline on the chart.
	 * @param g The Java2D graphics context associated with the chart.
	 */
	@Override
	void paint(Graphics2D g)
	{	
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(shape);
	}//end paint

}//end class CircleOutline
