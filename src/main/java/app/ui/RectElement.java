/*
 * A canvas element holding an axis-aligned rectangle at x, y of size w by h, filled and then
 * bordered.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class RectElement extends CanvasElement {

    final BaseCanvas canvas;

    private final Color		fillColor;
    private final Color		borderColor;

    RectElement(BaseCanvas owner, int x, int y, int w, int h, Color borderColor, Color fillColor) {
	super(owner);
	this.canvas = owner;
	shape = new Rectangle2D.Double(x, y, w, h);
	this.borderColor = borderColor;
	this.fillColor = fillColor;
    }

    @Override
    public void draw(Graphics2D g) {
	// Fill precedes the border so the border is not covered. A null colour skips its step, and
	// bounds still come from the rectangle.
	if (fillColor != null) {
	    g.setColor(fillColor);
	    g.fill(shape);
	}

	if (borderColor != null) {
	    g.setColor(borderColor);
	    g.draw(shape);
	}
    }

}
