/*
 * Abstract base for canvas shapes; each subclass assigns the shape, and bounds come from that
 * shape unless a subclass overrides getBounds.
 */
package app.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

// Base for shapes drawn on a canvas.
abstract class CanvasElement {

	final BaseCanvas owner;

	/**
	 * Must be set by a subclass constructor before getBounds or extendBounds is called.
	 */
	Shape		shape;

	CanvasElement(BaseCanvas owner) { this.owner = owner; }

	abstract void draw(Graphics2D g);

	Rectangle2D getBounds() { return shape.getBounds(); }

	void extendBounds(Rectangle rect) { rect.add(getBounds()); }

}
