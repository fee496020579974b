/*
 * A canvas element holding a line segment drawn in its colour; a null colour draws nothing, though
 * bounds still come from the segment.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class LineElement extends CanvasElement {

    final BaseCanvas canvas;

    private final Color		color;

    LineElement(BaseCanvas owner, int x1, int y1, int x2, int y2, Color color) {
	super(owner);
	this.canvas = owner;
	shape = new Line2D.Double(x1, y1, x2, y2);
	this.color = color;
    }

    @Override
    public void draw(Graphics2D g) {
	if (color != null) {
	    g.setColor(color);
	    g.draw(shape);
	}
    }

}
