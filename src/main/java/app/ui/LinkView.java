/*
 * Fixed 12-pixel square element for a project node in a graph view. layout draws it filled with
 * the view's colour for the node, or light grey when there is none, and drawElement outlines it at
 * the drag position.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;

/** Small box of a project node that joins several entities in a graph view **/
class LinkView extends GraphElement {

    private static final int SIZE = 12;

    private final ProjectNode node;

    LinkView(ProjectNode node, BaseGraphView owner, Coordinate coord) {
        super(owner, coord);
        this.node = node;
        // Forces the passed coordinate to SIZE by SIZE, whatever size it had.
        coord.setSize(SIZE, SIZE);
    }

    ProjectNode getNode() {
        return node;
    }

    @Override
    void placeAt(int x, int y) {
        bounds.setPosition(x, y);
    }

    @Override
    void layout() {
        // Offsets are relative to the view's minimum corner. For example, x 130 with a minimum x
        // of 100 draws at 30.
        int dx = bounds.getX() - view.getMinX();
        int dy = bounds.getY() - view.getMinY();
        Color fill = view.colorOf(node);
        view.drawBox(dx, dy, bounds.getWidth(), bounds.getHeight(), Color.BLACK, fill == null ? Color.LIGHT_GRAY : fill);
    }

    @Override
    void drawElement(Graphics2D g) {
        // The outline uses dragX and dragY rather than the bounds position, with the same width
        // and height.
        g.drawRect(dragX - view.getMinX(), dragY - view.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public String toString() {
        return node.getSimpleName();
    }
}
