package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Represents a filled arc inside a circle. The circle is bounded by a square,
 * and the start and extent of the arc are specified.
 */
class FilledArc extends Painter 
{
	private final Color color;
	private int x;
	private int y;
	private int diameter;
	private int startAngle;
	private int arcExtent;
	final ChartBase chart;
	
	/**
	 * Construct a filled arc. An arc in a circle is specified by the position
	 * of the circle center (cx, cy), the circle's radius, start angle (radians)
	 * and a stop angle (radians).
	 * @param chart The chart the arc belongs to.
	 * @param color Fill color.
	 * @param cx Center X-coordinate.
	 * @param cy Center Y-coordinate.
	 * @param radius Circle's radius.
	 * @param startAngle The arc's start angle, in radians.
	 * @param stopAngle The arc's stop angle, in radians.
	 */
	FilledArc(ChartBase chart, Color color,
			double cx, double cy,
			double radius,
			double startAngle,
			double stopAngle)
	{
		super(chart, null);
		this.chart = chart;
		this.color = color;
		x = (int)Math.round(cx - radius);
		y = (int)Math.round(cy - radius);
		diameter = (int)Math.round(2*radius);
		this.startAngle = (int)Math.round(Math.toDegrees(startAngle));
		arcExtent = (int)Math.round(Math.toDegrees(stopAngle - startAngle));
		ChartBase.expandBounds(chart, cx - radius, cx + radius, cy - radius, cy + radius);
	}//end constructor

	/**
	 * Render the filled arc on the chart.
	 * @param g The Java2D graphics context associated with the chart.
	 */
	@Override
	void paint(Graphics2D g)
	{
		g.setColor(color);
		g.fillArc(x, y, diameter, diameter, startAngle, arcExtent);
	}//end paint

}//end class FilledArc
