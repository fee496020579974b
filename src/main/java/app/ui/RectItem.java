/*
 * A drawable axis-aligned rectangle, filled and then outlined, with each step skipped when its
 * colour is null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

// Draws a rectangle with optional fill and outline.
class RectItem implements Drawable {

    final DiagramPanel	owner;

    private final Shape		rect;

    private final Color		fillColor;
    private final Color		outlineColor;

    RectItem(DiagramPanel owner, int x, int y, int w, int h, Color outlineColor, Color fillColor) {
	this.owner = owner;
	rect = new Rectangle2D.Double(x, y, w, h);
	this.outlineColor = outlineColor;
	this.fillColor = fillColor;
    }

    @Override
    public void draw(Graphics2D g) {
	// Filling first keeps the outline visible on top.
	if (fillColor != null) {
	    g.setColor(fillColor);
	    g.fill(rect);
	}

	if (outlineColor != null) {
	    g.setColor(outlineColor);
	    g.draw(rect);
	}
    }

    @Override
    public void extendBounds(Rectangle rect) {
	// The parameter shadows the field, so this.rect names the stored shape, whose integer bounds
	// are added to the parameter.
	rect.add(this.rect.getBounds());
    }

}
