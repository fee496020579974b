package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Represents a text label on the chart. The label includes a string and a
 * position (x, y). The label can be rotated around (x, y) by an angle θ.
 */
class TextLabel extends Painter 
{
	private final String text;
	private final double x;
	private final double y;
	private final double angle;
	private float offsetX;
	private float offsetY;
	final ChartBase chart;
	
	/**
	 * Construct a text label. The text item associated with the 
	 * label is located at (x, y).  
	 * @param chart The chart the label belongs to.
	 * @param text  String containing the label text.
	 * @param x X-coordinate for the text label.
	 * @param y Y-coordinate for the text label.
	 * @param theta Label rotation amount in radians.
	 * @param anchor Type of anchor (where to position the string relative to x and y)
	 */
	TextLabel(ChartBase chart, String text, int anchor, double x, double y, double theta)
	{
		super(chart, null);
		this.chart = chart;
		this.text = text;
		this.x = x;
		this.y = y;
		this.angle = theta;
		int descent = ChartBase.fontMetrics(chart).getDescent();
		Rectangle2D textBounds = ChartBase.font(chart).getStringBounds(text, ChartBase.fontRenderContext(chart));
		double w = textBounds.getWidth();
		double h = textBounds.getHeight();
		// Offset the text from (x, y) according to the anchor code.
		switch(anchor)
		{
			case 0:
				offsetX = (float)(-w/2.0);
				offsetY = (float)(h/2.0);
				break;
			case 1:
				offsetX = (float)(-w/2.0);
				offsetY = (float)h;
				break;
			case 2:
				offsetX = (float)-w;
				offsetY = (float)h;
				break;
			case 3:
				offsetX = (float)-w;
				offsetY = (float)(h/2.0);
				break;
			case 4:
				offsetX = (float)-w;
				offsetY = 0;
				break;
			case 5:
				offsetX = (float)(-w/2.0);
				offsetY = 0;
				break;
			case 6:
				offsetX = 0;
				offsetY = 0;
				break;
			case 7:
				offsetX = 0;
				offsetY = (float)(h/2.0);
				break;
			case 8:
				offsetX = 0;
				offsetY = (float)h;
				break;
			default:
				offsetX = 0;
				offsetY = 0;
		}//end switch
		offsetY -= descent;
		double cosine = Math.cos(angle);
		double sine = Math.sin(angle);		
		ChartBase.addPoint(chart, x + (textBounds.getMinX()+offsetX)*cosine - (textBounds.getMaxY()+offsetY)*sine,
				y + (textBounds.getMinX()+offsetX)*sine   + (textBounds.getMaxY()+offsetY)*cosine);
		ChartBase.addPoint(chart, x + (textBounds.getMinX()+offsetX)*cosine - (textBounds.getMinY()+offsetY)*sine,
				y + (textBounds.getMinX()+offsetX)*sine   + (textBounds.getMinY()+offsetY)*cosine);
		ChartBase.addPoint(chart, x + (textBounds.getMaxX()+offsetX)*cosine - (textBounds.getMaxY()+offsetY)*sine,
				y + (textBounds.getMaxX()+offsetX)*sine   + (textBounds.getMaxY()+offsetY)*cosine);
		ChartBase.addPoint(chart, x + (textBounds.getMaxX()+offsetX)*cosine - (textBounds.getMinY()+offsetY)*sine,
				y + (textBounds.getMaxX()+offsetX)*sine   + (textBounds.getMinY()+offsetY)*cosine);
	}//end constructor

	/**
	 * Paint the text label on the chart.
	 * @param g The Java2D graphics context associated with the chart.
	 */
	@Override
	void paint(Graphics2D g)
	{
		g.setColor(Color.BLACK);
		g.translate(x, y);
		g.rotate(angle);		
		g.drawString(text, offsetX, offsetY);
		g.rotate(-angle);
		g.translate(-x, -y);
	}//end paint

}//end class TextLabel
