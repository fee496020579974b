/*
 * Lays out and draws one node's box on a graph panel's canvas, and keeps the directed links
 * between boxes. link records each edge on both ends. row derives a box's depth from its sources,
 * caching the result and guarding against cycles, and attachAfter uses a row to place boxes left
 * to right. resetPosition and endDrag paint the box and its outgoing lines, shifting model
 * coordinates by the panel's minimum x and y. During a drag, dragTo paints XOR outlines that erase
 * each other, moveBy commits the offset by dividing screen pixels by the canvas zoom, and hitTest
 * scales the model bounds by the zoom to compare them with screen points.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** Box of a project node in a GraphPanel3, with lines to the nodes it is linked to **/
class PanelNodeView {

    /**
     * Vertical step between rows in model units; with GAP as the top margin, row 2 is placed at y
     * = 20 + 2 * 60 = 140.
     */
    private static final int ROW_HEIGHT = 60;
    private static final int GAP = 20;

    private final ProjectNode node;
    private final GraphPanel3 panel;
    private final Coordinate bounds;
    private final List<PanelNodeView> targets = new ArrayList<>();
    private final List<PanelNodeView> sources = new ArrayList<>();
    /**
     * -1 until row() first runs; after that row() returns this cached value.
     */
    private int depth = -1;
    /**
     * True while row() is computing this box, so a cycle of links stops instead of recursing
     * forever.
     */
    private boolean visiting;
    /**
     * True while an XOR outline drawn by dragTo is on screen at dragX, dragY and must be erased
     * before the next one is drawn.
     */
    private boolean dragActive;
    private int dragX;
    private int dragY;

    PanelNodeView(ProjectNode node, GraphPanel3 panel, Coordinate bounds) {
        this.node = node;
        this.panel = panel;
        this.bounds = bounds;
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = panel.getCanvas().getFontMetrics(font);
        // Height scales with the font size using integer arithmetic: a 12-point font gives 25 and
        // a 24-point font gives 50.
        bounds.setHeight(25 * font.getSize() / 12);
        // The width is the label width plus 10 of padding on each side, but at least 80; a label
        // 100 wide gives a width of 120.
        bounds.setWidth(Math.max(80, metrics.stringWidth(node.getSimpleName()) + 20));
    }

    ProjectNode getNode() {
        return node;
    }

    void link(PanelNodeView target) {
        // Skips null, self-links and duplicate links; each accepted edge is also stored in the
        // target's sources, which row() walks.
        if (target != null && target != this && !targets.contains(target)) {
            targets.add(target);
            target.sources.add(this);
        }
    }

    int getBottom() {
        return bounds.getY() + bounds.getHeight();
    }

    int getCenterY() {
        return bounds.getY() + bounds.getHeight() / 2;
    }

    /** The index of the node's group in the registry **/
    int level() {
        // indexOf returns -1 when the owner is not among the groups, and the max clamps that to
        // level 0.
        return Math.max(0, node.context.getRegistry().getGroups().indexOf(node.getOwner()));
    }

    /** The length of the longest chain of links that lead to this node **/
    int row() {
        if (depth >= 0) {
            return depth;
        }
        // A box reached again while it is still being computed counts as row 0, so the link that
        // closes a cycle adds nothing.
        if (visiting) {
            return 0;
        }
        visiting = true;
        int d = 0;
        // The row is one more than the deepest source. For A->B->C, C gets row 2, and a box with
        // no sources gets row 0.
        for (PanelNodeView source : sources) {
            d = Math.max(d, source.row() + 1);
        }
        visiting = false;
        depth = d;
        return depth;
    }

    /** Places this box right of the previous box of its cell, on the given row of the drawing **/
    void attachAfter(PanelNodeView previous, int row) {
        // The first box of a cell starts at x = GAP. Otherwise it starts 20 right of the previous
        // box's right edge: a previous box at x 20 with width 120 gives x 160. The previous box
        // must already be placed.
        int x = previous == null ? GAP : previous.bounds.getX() + previous.bounds.getWidth() + GAP;
        bounds.setPosition(x, GAP + row * ROW_HEIGHT);
    }

    /** Draws the box and its label **/
    void resetPosition() {
        DiagramPanel canvas = panel.getCanvas();
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = canvas.getFontMetrics(font);
        int dx = bounds.getX() - panel.getMinX();
        int dy = bounds.getY() - panel.getMinY();
        Color fill = panel.getColor(node);
        // When the panel gives no color for the node, the box is filled white.
        canvas.drawBox(dx, dy, bounds.getWidth(), bounds.getHeight(), Color.BLACK, fill == null ? Color.WHITE : fill);
        // Puts the baseline at (height + ascent) / 2 below the top so the text sits roughly
        // centred; with height 25 and ascent 10 the baseline is at 17.
        canvas.drawText(node.getSimpleName(), dx + 10, dy + (bounds.getHeight() + metrics.getAscent()) / 2);
    }

    /** Ends a drag and draws the links to the targets **/
    void endDrag() {
        // Clearing the flag makes the next dragTo start a new outline without XOR-erasing one.
        dragActive = false;
        DiagramPanel canvas = panel.getCanvas();
        for (PanelNodeView target : targets) {
            // Each line runs from the bottom centre of this box to the top centre of the target,
            // in the same shifted coordinates as resetPosition.
            canvas.drawLine(bounds.getX() + bounds.getWidth() / 2 - panel.getMinX(), getBottom() - panel.getMinY(),
                    target.bounds.getX() + target.bounds.getWidth() / 2 - panel.getMinX(),
                    target.bounds.getY() - panel.getMinY(), Color.GRAY);
        }
    }

    boolean hitTest(int x, int y) {
        double zoom = panel.getCanvas().getZoom();
        double left = zoom * (bounds.getX() - panel.getMinX());
        double top = zoom * (bounds.getY() - panel.getMinY());
        // The comparisons are strict, so points on the border miss. With zoom 2, x 50, minX 0 and
        // width 80, only 100 < x < 260 hits.
        return left < x && x < left + zoom * bounds.getWidth() && top < y && y < top + zoom * bounds.getHeight();
    }

    void moveBy(int dx, int dy) {
        double zoom = panel.getCanvas().getZoom();
        // dx and dy are screen pixels, so they are divided by the zoom: a drag of 30 at zoom 1.5
        // moves the box by 20.
        bounds.setPosition(bounds.getX() + (int) Math.round(dx / zoom), bounds.getY() + (int) Math.round(dy / zoom));
        dragActive = false;
    }

    /** Draws the outline of the box moved by the drag, erasing the one drawn before **/
    void dragTo(Graphics graphics, int dx, int dy) {
        Graphics2D g = (Graphics2D) graphics;
        double zoom = panel.getCanvas().getZoom();
        // XOR against white restores the pixels when the same rectangle is drawn twice, which is
        // how the previous outline is erased.
        g.setXORMode(Color.WHITE);
        // This scales the Graphics that was passed in, so model-sized rectangles match the zoomed
        // drawing.
        g.scale(zoom, zoom);
        if (dragActive) {
            g.drawRect(dragX - panel.getMinX(), dragY - panel.getMinY(), bounds.getWidth(), bounds.getHeight());
        }
        dragActive = true;
        // The new position is stored so that the next call can erase this outline.
        dragX = bounds.getX() + (int) Math.round(dx / zoom);
        dragY = bounds.getY() + (int) Math.round(dy / zoom);
        g.drawRect(dragX - panel.getMinX(), dragY - panel.getMinY(), bounds.getWidth(), bounds.getHeight());
    }
}
