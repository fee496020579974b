/*
 * A canvas element that fills and outlines a rectangle centred on a given point, draws its label
 * centred on that same point, and carries an arbitrary tag. contains tests a point against the box
 * scaled by the canvas zoom.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

// Draws a rectangle centred on a point with a centred label, and carries a tag object.
class LabeledBox extends CanvasElement {

    final Object	tag;

    final BaseCanvas canvas;

    private final int	centerX;
    private final int	centerY;

    private final int width;
    private final int height;

    private Color borderColor;
    private Color fillColor;

    private final String	label;

    LabeledBox(BaseCanvas owner, int x, int y, int width, int height,
		  String label, Color borderColor, Color fillColor, Object tag) {
	super(owner);
	this.canvas = owner;
	centerX = x;
	centerY = y;
	this.width = width;
	this.height = height;
	this.label = label;
	this.tag = tag;
	// Integer halving puts odd sizes off-centre: x 100 with width 31 gives left 85 and right 116.
	shape = new Rectangle2D.Double(x - width / 2, y - height / 2, width, height);
	this.borderColor = borderColor;
	this.fillColor = fillColor;
    }

    void setFillColor(Color color) { fillColor = color; }

    @Override
    public void draw(Graphics2D g) {
	// Fill goes first so the border is painted over it; a null colour skips that step.
	if (fillColor != null) {
	    g.setColor(fillColor);
	    g.fill(shape);
	}

	if (borderColor != null) {
	    g.setColor(borderColor);
	    g.draw(shape);
	}

	g.setColor(Color.BLACK);
	g.setFont(canvas.font);
	Rectangle2D	stringBounds = canvas.fontMetrics.getStringBounds(label, g);
	double		w = stringBounds.getWidth();
	double		h = stringBounds.getHeight();
	int			x = (int) Math.round(centerX - w / 2);
	// The baseline centres the string box on centerY and then adds the ascent: centerY 50, height
	// 16, ascent 12 gives 54.
	int			y = (int) Math.round(centerY - h / 2 + canvas.fontMetrics.getAscent());

	g.drawString(label, x, y);
    }

    boolean contains(int x, int y) {
	// Edges are multiplied by canvas.zoom, so x and y must be in zoomed coordinates; points on an
	// edge count as inside.
	if (x < (centerX - width / 2) * canvas.zoom)
	    return false;

	if (x > (centerX + width / 2) * canvas.zoom)
	    return false;

	if (y < (centerY - height / 2) * canvas.zoom)
	    return false;

	 if (y > (centerY + height / 2) * canvas.zoom)
	    return false;

	return true;
    }

}
