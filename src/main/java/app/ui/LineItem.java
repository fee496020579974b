/*
 * A drawable line segment between two points, drawn only when its colour is non-null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;

// Draws a straight line in an optional colour.
class LineItem implements Drawable {

    final DiagramPanel	owner;

    private final Shape		line;

    private final Color		color;

    LineItem(DiagramPanel owner, int x1, int y1, int x2, int y2, Color color) {
	this.owner = owner;
	line = new Line2D.Double(x1, y1, x2, y2);
	this.color = color;
    }

    @Override
    public void draw(Graphics2D g) {
	if (color != null) {
	    g.setColor(color);
	    g.draw(line);
	}
    }

    @Override
    public void extendBounds(Rectangle rect) {
	// Adds the segment's integer bounding box to rect, even when a null colour means nothing is
	// drawn.
	rect.add(line.getBounds());
    }

}
