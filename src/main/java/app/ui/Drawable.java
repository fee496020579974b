package app.ui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

// Handles painting and bounds calculations for diagram primitives.
interface Drawable {

    public void draw(Graphics2D g);

    void extendBounds(Rectangle rect);
}
