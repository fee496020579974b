/*
 * Base for a diagram element whose model-space rectangle lives in a Coordinate; subclasses supply
 * placement, layout and drawing, while this class derives edges and centres from the rectangle,
 * hit-tests screen points using the owning view's scale and minimum corner, and draws an XOR
 * outline while dragging.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

abstract class GraphElement {
	final Coordinate bounds;
	int dragX;
	int dragY;
	private boolean dragActive;
	protected final BaseGraphView view;

	GraphElement(final BaseGraphView baseGraphView, final Coordinate bounds) {
		this.view = baseGraphView;
		this.bounds = bounds;
	}

	Coordinate getBounds() {
		return bounds;
	}

	int getCenterX() {
		return bounds.getX() + bounds.getWidth() / 2;
	}

	int getCenterY() {
		return bounds.getY() + bounds.getHeight() / 2;
	}

	int getMidX() {
		return bounds.getX() + bounds.getWidth() / 2;
	}

	int getTop() {
		return bounds.getY();
	}

	int getHorizontalCenter() {
		return bounds.getX() + bounds.getWidth() / 2;
	}

	int getBottom() {
		return bounds.getY() + bounds.getHeight();
	}

	int getRight() {
		return bounds.getX() + bounds.getWidth();
	}

	int getLeft() {
		return bounds.getX();
	}

	abstract void placeAt(final int p0, final int p1);

	void move(final int deltaX, final int deltaY) {
		bounds.setX(bounds.getX() + deltaX);
		bounds.setY(bounds.getY() + deltaY);
	}

	/**
	 * The screen box is (model edge minus view minimum) times scale: with scale 2, x 10, minX 5
	 * and width 20 it runs from 10 to 50, and strict comparisons leave points on the edge outside.
	 */
	boolean contains(final int x, final int y) {
		final double scale = this.view.getScale();
		final double left = scale * (this.bounds.getX() - this.view.getMinX());
		final double right = scale * (this.bounds.getX() + this.bounds.getWidth() - this.view.getMinX());
		final double top = scale * (this.bounds.getY() - this.view.getMinY());
		final double bottom = scale * (this.bounds.getY() + this.bounds.getHeight() - this.view.getMinY());
		return left < x && x < right && top < y && y < bottom;
	}

	abstract void layout();

	void endDrag() {
		this.dragActive = false;
	}

	/**
	 * In XOR mode a second identical draw erases the first, so the outline at the previous drag
	 * position is redrawn to wipe it before the new one is drawn; endDrag clears the flag so the
	 * next drag erases nothing.
	 */
	void dragTo(final Graphics graphics, final int n, final int n2) {
		final Graphics2D graphics2D = (Graphics2D) graphics;
		graphics2D.setXORMode(Color.WHITE);
		final double scale = this.view.getScale();
		graphics2D.scale(scale, scale);
		if (this.dragActive) {
			drawElement(graphics2D);
		}
		this.dragActive = true;
		this.dragX = this.bounds.getX() + n;
		this.dragY = this.bounds.getY() + n2;
		drawElement(graphics2D);
	}

	abstract void drawElement(final Graphics2D p0);

	public int getWidth() {
		return getBounds().getWidth();
	}
}
