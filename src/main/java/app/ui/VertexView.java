package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/** Box of a project node in a diagram, linked to the views of the nodes it points to **/
class VertexView extends GraphElement {

    private static final int ROW_HEIGHT = 60;
    private static final int GAP = 20;

    private final ProjectNode node;
    private final DiagramPanel2 owner;
    final List<VertexView> children = new ArrayList<>();
    final List<VertexView> parents = new ArrayList<>();
    private int depth = Integer.MIN_VALUE;
    private boolean visiting;

    VertexView(ProjectNode node, DiagramPanel2 owner, Coordinate loc) {
        super(owner, loc);
        this.node = node;
        this.owner = owner;
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = owner.getFontMetrics(font);
        loc.setHeight(25 * font.getSize() / 12);
        loc.setWidth(Math.max(80, metrics.stringWidth(node.getSimpleName()) + 20));
    }

    ProjectNode getNode() {
        return node;
    }

    ProjectNode getSnapshotKey() {
        return node;
    }

    void connectTo(VertexView target) {
        if (target == null || children.contains(target)) {
            return;
        }
        children.add(target);
        target.parents.add(this);
    }

    /** Column: the index of the node's group in the registry **/
    int getColumn() {
        int column = DiagramPanel2.getModel(owner).getRegistry().getGroups().indexOf(node.getOwner());
        return Math.max(column, 0);
    }

    /** Row: the depth of the node below the nodes that point to it **/
    int getRow() {
        return computeDepth();
    }

    int baseDepth() {
        return 0;
    }

    int computeDepth() {
        if (depth != Integer.MIN_VALUE) {
            return depth;
        }
        if (visiting) {
            return baseDepth();
        }
        visiting = true;
        int d = baseDepth();
        for (VertexView p : parents) {
            d = Math.max(d, p.computeDepth() + 1);
        }
        visiting = false;
        depth = d;
        return depth;
    }

    /** Places this view right of the previous view of its cell, on the given row of the grid **/
    void chainAfter(GraphElement previous, int row) {
        int x = previous == null ? GAP : previous.getRight() + GAP;
        placeAt(x, GAP + row * ROW_HEIGHT);
    }

    @Override
    void placeAt(int x, int y) {
        bounds.setPosition(x, y);
    }

    @Override
    void layout() {
        Font font = LookAndFeelConfig.getDefaultFont();
        FontMetrics metrics = owner.getFontMetrics(font);
        int dx = bounds.getX() - owner.getOffsetX();
        int dy = bounds.getY() - owner.getOffsetY();
        owner.drawBox(dx, dy, bounds.getWidth(), bounds.getHeight(), Color.BLACK, owner.colorOf(node));
        owner.drawText(node.getSimpleName(), dx + 10, dy + (bounds.getHeight() + metrics.getAscent()) / 2);
    }

    /** Draws the links to the views this one points to **/
    void finishLayout() {
        for (VertexView child : children) {
            owner.drawLine(getCenterX() - owner.getOffsetX(), getBottom() - owner.getOffsetY(),
                    child.getCenterX() - owner.getOffsetX(), child.getTop() - owner.getOffsetY(), Color.GRAY);
        }
    }

    @Override
    void drawElement(Graphics2D g) {
        g.drawRect(dragX - owner.getOffsetX(), dragY - owner.getOffsetY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public String toString() {
        return node.getSimpleName();
    }
}
