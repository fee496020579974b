/*
 * A canvas element that draws black text in the canvas font at a baseline point, measuring its
 * size with the canvas font metrics rather than a shape.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class TextElement extends CanvasElement {

    final BaseCanvas canvas;

    private final int	x;
    private final int	y;

    private final String text;

    TextElement(BaseCanvas owner, String text, int x, int y) {
	super(owner);
	this.canvas = owner;
	this.text = text;
	this.x = x;
	this.y = y;
    }

    @Override
    public void draw(Graphics2D g) {
	g.setColor(Color.BLACK);
	g.setFont(canvas.font);
	g.drawString(text, x, y);
    }

    @Override
    Rectangle2D getBounds() {
	// Only the size is given, at origin 0,0: width from stringWidth, height as ascent plus
	// descent; extendBounds adds the position.
	int	w = canvas.fontMetrics.stringWidth(text);
	int	h = canvas.fontMetrics.getAscent() + canvas.fontMetrics.getDescent();
	return new Rectangle(w, h);
    }

    @Override
    void extendBounds(Rectangle rect) {
	Rectangle2D	bounds = getBounds();
	// The box's top is placed at y, which draw uses as the baseline, so it spans downward from the
	// baseline by the text height.
	rect.add(new Rectangle(x, y, bounds.getBounds().width, bounds.getBounds().height));
    }

}
