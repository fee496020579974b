/*
 * A labelled box in a BaseGraphView for an Entity. The label is the entity's name, followed by the
 * separator and its columns when those are not null. The constructor sizes the box from the
 * default font, layout() draws it relative to the view's scroll offset, and drawElement outlines
 * it at the drag position.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** Labelled box representing an entity in a graph view **/
class NodeLabel2 extends GraphElement {

    private final Entity node;

    private String label;

    NodeLabel2(Entity node, BaseGraphView owner, Coordinate coord) {
        super(owner, coord);
        this.label = node.getName();
        this.node = node;
        if (node.getColumns() != null) {
            this.label += textSeparator + node.getColumns();
        }
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = owner.getFontMetrics(font);
        // The height scales with the font size using integer arithmetic. A 12-point font gives 25;
        // a 14-point font gives 350/12 = 29.
        coord.setHeight(25 * font.getSize() / 12);
        // The width is at least 80 px, otherwise the label width plus 20 px of margin.
        coord.setWidth(Math.max(80, metrics.stringWidth(this.label) + 20));
    }

    /** Move the box to the given position **/
    @Override
    void placeAt(int x, int y) {
        bounds.setPosition(x, y);
    }

    /** Paint method extended to display outer rectangle and label **/
    @Override
    void layout() {
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = view.getFontMetrics(font);
        // Subtracts the view offset to turn model coordinates into on-screen ones.
        int dx = bounds.getX() - view.getOffsetX();
        int dy = bounds.getY() - view.getOffsetY();
        view.drawBox(dx, dy, bounds.getWidth(), bounds.getHeight(), Color.BLACK, borderColor);
        // Centres the text vertically. For a height of 25 and an ascent of 13, the baseline lands
        // 19 px below the top.
        int height = (bounds.getHeight() + metrics.getAscent()) / 2;
        view.drawText(label, dx + 10, dy + height);
    }

    /** Draw an individual node element during a drag op **/
    @Override
    void drawElement(Graphics2D g) {
        g.drawRect(dragX - view.getOffsetX(), dragY - view.getOffsetY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public String toString() {
        return label;
    }

    public Entity getNode() {
        return node;
    }

    private final int padding = 10;
    private static final Color borderColor = new Color (0x73C2FB);
    private static final String textSeparator =  "";
}
