/*
 * A drawable polygon built from coordinate arrays, filled and then outlined, with each step
 * skipped when its colour is null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

// Draws a polygon with optional fill and outline.
class PolygonItem implements Drawable {

    final DiagramPanel	owner;

    private final Shape		polygon;

    private final Color		fillColor;
    private final Color		outlineColor;

    PolygonItem(DiagramPanel owner, int[] x, int[] y, Color outlineColor, Color fillColor) {
	this.owner = owner;
	// The point count is x.length, so y needs at least as many entries or Polygon throws
	// IndexOutOfBoundsException.
	polygon = new Polygon(x, y, x.length);
	this.outlineColor = outlineColor;
	this.fillColor = fillColor;
    }

    @Override
    public void draw(Graphics2D g) {
	// Filling first keeps the outline on top.
	if (fillColor != null) {
	    g.setColor(fillColor);
	    g.fill(polygon);
	}

	if (outlineColor != null) {
	    g.setColor(outlineColor);
	    g.draw(polygon);
	}
    }

    @Override
    public void extendBounds(Rectangle rect) {
	// Adds the polygon's integer bounding box.
	rect.add(polygon.getBounds());
    }

}
