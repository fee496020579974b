/*
 * Callers add items with the draw methods, which only record them, and paintComponent replays the
 * list at the current zoom. When the list is empty, refresh asks the painter to draw again, then
 * sizes the panel to the drawing. The dialog built in the constructor holds the panel in a scroll
 * pane, with the zoom field below it.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

// A window that shows a drawing made of lines, boxes, polygons and texts, at a zoom the user can enter.
class DiagramPanel extends JPanel {

    private final Session	session;
    private final Window	owner;
    private final JDialog	frame;
    private final JTextField	inputField = new JTextField(6);
    private final GraphPainter	painter;
    private final List<Drawable>	items = new ArrayList<>();
    /**
     * The scale used for painting and for sizing; setExpression keeps it above zero.
     */
    private double		zoom = 1.0;
    /**
     * Set while the painter runs, so a refresh reached from inside painter.paint does not start
     * the painter again.
     */
    private boolean		painting;

    DiagramPanel(Session session, String title, int width, int height, Window owner, GraphPainter painter) {
	this.session = session;
	this.owner = owner;
	this.painter = painter;
	setBackground(Color.WHITE);
	setPreferredSize(new Dimension(width, height));
	inputField.setText(ExpressionParser.format(zoom));
	inputField.addActionListener(new InputActionListener(this));
	frame = new JDialog(owner, title);
	// Closing the window only hides the dialog; close disposes of it.
	frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
	frame.getContentPane().add(new JScrollPane(this), BorderLayout.CENTER);
	frame.getContentPane().add(inputField, BorderLayout.SOUTH);
	frame.pack();
    }

    static void setExpression(DiagramPanel panel, double zoom) {
	if (zoom > 0)
	    panel.zoom = zoom;
    }

    double getZoom() {
	return zoom;
    }

    JTextField getInputField() {
	return inputField;
    }

    Window getOwnerFrame() {
	return owner;
    }

    Window getFrame() {
	return frame;
    }

    Component getComponent() {
	return frame;
    }

    void drawLine(int x1, int y1, int x2, int y2, Color color) {
	items.add(new LineItem(this, x1, y1, x2, y2, color));
    }

    void drawBox(int x, int y, int w, int h, Color outlineColor, Color fillColor) {
	items.add(new RectItem(this, x, y, w, h, outlineColor, fillColor));
    }

    void drawPolygon(int[] x, int[] y, Color outlineColor, Color fillColor) {
	items.add(new PolygonItem(this, x, y, outlineColor, fillColor));
    }

    void drawText(String text, int x, int y) {
	items.add(new TextItem(this, text, x, y));
    }

    void clearDrawing() {
	items.clear();
    }

    void resetView() {
	clearDrawing();
	repaint();
    }

    // An empty drawing is made again by the painter; the panel is then sized to the drawing at the zoom.
    void refresh() {
	if (items.isEmpty() && painter != null && !painting) {
	    painting = true;
	    try {
		painter.paint();
	    } finally {
		painting = false;
	    }
	}
	Rectangle bounds = new Rectangle();
	// Bounds are gathered only once the panel has a graphics context. Before that they stay empty,
	// and the size is just the margin times the zoom.
	if (getGraphics() != null)
	    for (Drawable item : items)
		item.extendBounds(bounds);
	// A 20-pixel margin is added before zooming: bounds that end at x 380 with zoom 1.5 give a
	// width of 600.
	setPreferredSize(new Dimension((int) Math.ceil((bounds.x + bounds.width + 20) * zoom),
		(int) Math.ceil((bounds.y + bounds.height + 20) * zoom)));
	inputField.setText(ExpressionParser.format(zoom));
	revalidate();
	repaint();
    }

    void bringToFront() {
	frame.toFront();
    }

    void close() {
	frame.dispose();
    }

    @Override
    protected void paintComponent(Graphics g) {
	super.paintComponent(g);
	// A copy of g is scaled, so the zoom does not carry over to borders or children painted with g
	// afterwards.
	Graphics2D g2 = (Graphics2D) g.create();
	try {
	    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    g2.scale(zoom, zoom);
	    for (Drawable item : items)
		item.draw(g2);
	} finally {
	    g2.dispose();
	}
    }
}
