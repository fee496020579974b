package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Represents a line connecting two points on the chart.
 */
class LineSegment extends Painter 
{
	private final Color color;
	private final Stroke stroke;
	private Shape shape;
	final ChartBase chart;
	
	/**
	 * @param chart The chart the line belongs to.
	 * @param color Line color.
	 * @param lineWidth Width of the line.
	 * @param x1 X-coordinate of the first endpoint.
	 * @param y1 Y-coordinate of the first endpoint.
	 * @param x2 X-coordinate of the second endpoint.
	 * @param y2 Y-coordinate of the second endpoint.
	 */
	LineSegment(ChartBase chart, double lineWidth, Color color, double x1, double y1, double x2, double y2)
	{
		super(chart, null);
		this.chart = chart;
		this.color = color;
		stroke = new BasicStroke((float)lineWidth);
		shape = new Line2D.Double(x1, y1, x2, y2);
		ChartBase.expandBounds(chart, x1, x2, y1, y2);
	}//end constructor

	/**
	 * Paint the line segment on the chart.
	 * @param g The Java2D graphics context associated with the chart.
	 */
	@Override
	void paint(Graphics2D g)
	{	
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(shape);
	}//end paint

}//end class LineSegment
