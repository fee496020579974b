/*
 * Keeps drawn shapes in a list and labelled boxes by tag. Drawing calls only record elements;
 * redraw sizes the panel to them at the current zoom, and paintComponent draws them in order, so
 * later shapes cover earlier ones.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

// A panel that keeps the shapes drawn on it and paints them at its zoom.
class BaseCanvas extends JPanel {

    // Loop guards of the drawing code; they keep their values for the whole run.
    private static int guardA = 0;
    /**
     * No code here assigns either field, so primaryFlag, pollFlagB and bitFlag return 0 and
     * secondaryFlag, pollFlagA and bitFlag2 return 1.
     */
    private static int guardB = 1;

    Font font;
    FontMetrics fontMetrics;
    double zoom = 1.0;

    final List<CanvasElement> shapes = new ArrayList<>();
    final Map<Object, LabeledBox> boxes = new LinkedHashMap<>();

    BaseCanvas(int width, int height) {
	setBackground(Color.WHITE);
	setPreferredSize(new Dimension(width, height));
	font = LookAndFeelConfig.getDefaultFont();
	fontMetrics = getFontMetrics(font);
    }

    static int primaryFlag() { return guardA; }

    static int secondaryFlag() { return guardB; }

    static int pollFlagA() { return guardB; }

    static int pollFlagB() { return guardA; }

    static int bitFlag() { return guardA; }

    static int bitFlag2() { return guardB; }

    void drawLine(int x1, int y1, int x2, int y2, Color color) {
	shapes.add(new LineElement(this, x1, y1, x2, y2, color));
    }

    void drawBox(int x, int y, int width, int height, Color borderColor, Color fillColor) {
	shapes.add(new RectElement(this, x, y, width, height, borderColor, fillColor));
    }

    void drawText(String text, int x, int y) {
	shapes.add(new TextElement(this, text, x, y));
    }

    // A box centred on (x, y) that stands for the given object.
    LabeledBox addBox(int x, int y, int width, int height, String label, Color borderColor, Color fillColor, Object tag) {
	LabeledBox box = new LabeledBox(this, x, y, width, height, label, borderColor, fillColor, tag);
	shapes.add(box);
	// A second box with the same tag replaces the first in the map, but both stay in the shape
	// list and are painted.
	boxes.put(tag, box);
	return box;
    }

    void clearShapes() {
	shapes.clear();
	boxes.clear();
    }

    // Sizes the panel to the shapes at the current zoom and repaints it.
    void redraw() {
	Rectangle bounds = new Rectangle();
	for (CanvasElement shape : shapes)
	    shape.extendBounds(bounds);
	// The 20-unit margin is added before scaling: a right edge at 380 at zoom 1.5 gives a width of
	// 600.
	setPreferredSize(new Dimension((int) Math.ceil((bounds.x + bounds.width + 20) * zoom),
		(int) Math.ceil((bounds.y + bounds.height + 20) * zoom)));
	revalidate();
	repaint();
    }

    double getScale() {
	return zoom;
    }

    void setScale(double scale) {
	setZoom(scale);
    }

    void setZoom(double zoom) {
	// A zero or negative zoom is ignored and the old one kept.
	if (zoom <= 0)
	    return;
	this.zoom = zoom;
	redraw();
    }

    @Override
    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	// Scales a copy of the graphics, disposed in finally, so the zoom does not carry over to the
	// caller's graphics.
	Graphics2D g2 = (Graphics2D) g.create();
	try {
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    g2.scale(zoom, zoom);
	    g2.setFont(font);
	    for (CanvasElement shape : shapes)
		shape.draw(g2);
	} finally {
	    g2.dispose();
	}
    }
}
