/*
 * Swing border that strokes a rounded rectangle with corner arc size r, reserving a fixed 10-pixel
 * inset on every side whatever r is.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class RoundedBorder implements Border {
    private int r;

    public RoundedBorder(int r) {
        this.r = r;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(10, 10, 10, 10);
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // Uses width-1 and height-1 because drawRoundRect's outline covers one pixel beyond the
        // given width and height.
        g.drawRoundRect(x, y, width - 1, height - 1, r, r);
    }
}
