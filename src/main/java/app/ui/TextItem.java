/*
 * A drawable text string painted in black with the graphics context's current font; its extent is
 * measured through the owner's graphics.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

// Draws a black text string at a fixed position.
class TextItem implements Drawable {

    final DiagramPanel	owner;

    private final String	text;

    private final int		x;
    private final int		y;

    TextItem(DiagramPanel owner, String text, int x, int y) {
	this.owner = owner;
	this.text = text;
	this.x = x;
	this.y = y;
    }

    @Override
    public void draw(Graphics2D g) {
	g.setColor(Color.BLACK);
	// No font is set here, so the text uses whatever font g already holds.
	g.drawString(text, x, y);
    }

    @Override
    public void extendBounds(Rectangle rect) {
	// Measures with the owner's current font and render context; for the box to fit the text,
	// these must match the ones used in draw.
	Graphics2D	g = (Graphics2D) owner.getGraphics();

	Font				font = g.getFont();
	FontRenderContext	frc = g.getFontRenderContext();
	Rectangle2D			bounds = font.getStringBounds(text, frc);
	// The box's top is at y, the same value given to drawString as the baseline.
	Rectangle			textBounds = new Rectangle(
			x, y, bounds.getBounds().width, bounds.getBounds().height);
	rect.add(textBounds);
    }

}
