package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The box of a dependency node in a GraphView, placed by layer and row, with lines to the
 * nodes it depends on. A dependency more than one layer down is drawn through a dummy node.
 */
class NodeView {

    static final int HEIGHT = 30;
    static final int LAYER_HEIGHT = 60;
    static final int SPACING = 20;

    final DependencyNode node;
    final GraphView graph;
    final List<NodeView> dependencies = new ArrayList<>();
    private final int width;
    private int layer;
    private int row;
    private int x;
    private int y;
    private DummyNodeView dummy;

    NodeView(DependencyNode node, GraphView graph) {
        this.node = node;
        this.graph = graph;
        this.width = node.getTarget() == null ? 0 : Math.max(80, graph.fontMetrics.stringWidth(node.toString()) + 20);
    }

    void addDependency(NodeView view) {
        if (view != null && view != this && !dependencies.contains(view)) {
            dependencies.add(view);
        }
    }

    int getX() { return x; }
    int getY() { return y; }
    int getRight() { return x + getWidth(); }
    int getWidth() { return width; }

    void setLayer(int layer) { this.layer = layer; }
    int getLayer() { return layer; }
    void setRow(int row) { this.row = row; }
    int getRow() { return row; }

    /** Index of the node's group in the session's registry; the node is added to the path. */
    int getGroupIndex(List path) {
        path.add(this);
        Collapsible tag = node.getTagTarget();
        if (tag == null || node.getOwner() == null) {
            return 0;
        }
        return Math.max(0, node.getOwner().getRegistry().getGroups().indexOf(tag));
    }

    /** Length of the longest chain of dependencies within the node's group. */
    int getDepth(List path) {
        int depth = 0;
        Collapsible tag = node.getTagTarget();
        for (NodeView dep : dependencies) {
            if (path.contains(dep) || dep.node.getTagTarget() != tag) {
                continue;
            }
            path.add(dep);
            depth = Math.max(depth, dep.getDepth(path) + 1);
            path.remove(dep);
        }
        return depth;
    }

    /** The dummy that carries the edges to dependencies more than one layer down, or null. */
    DummyNodeView getDummy() {
        if (dummy == null) {
            for (NodeView dep : dependencies) {
                if (dep.layer > layer + 1) {
                    dummy = new DummyNodeView(this);
                    break;
                }
            }
        }
        return dummy;
    }

    /** Places the node right of the previous node of its layer, or under the first node of the layer above. */
    void position(NodeView previous, NodeView first, int layer, int count) {
        if (previous != null) {
            x = previous.getRight() + SPACING;
        } else {
            x = first != null ? first.getX() : SPACING;
        }
        y = SPACING + layer * LAYER_HEIGHT;
    }

    void placeAt(int x, int y) {
        this.x = x;
        this.y = y;
    }

    boolean contains(int px, int py) {
        LabeledBox box = graph.boxes.get(node);
        return box != null && box.contains(px, py);
    }

    void layoutBox() {
        int cx = x + width / 2 - graph.getMinX();
        int cy = y + HEIGHT / 2 - graph.getMinY();
        graph.addBox(cx, cy, width, HEIGHT, node.toString(), Color.BLACK, graph.getColor(node), node);
    }

    void layoutEdges() {
        for (NodeView dep : dependencies) {
            NodeView from = this;
            if (dummy != null && dep.layer > layer + 1) {
                line(this, dummy);
                from = dummy;
            }
            line(from, dep);
        }
    }

    private void line(NodeView from, NodeView to) {
        int fromY = from instanceof DummyNodeView ? from.y : from.y + HEIGHT;
        graph.drawLine(from.x + from.getWidth() / 2 - graph.getMinX(), fromY - graph.getMinY(),
                to.x + to.getWidth() / 2 - graph.getMinX(), to.y - graph.getMinY(), Color.BLACK);
    }

    void applyStyle() {
        LabeledBox box = graph.boxes.get(node);
        if (box != null) {
            box.setFillColor(graph.getColor(node));
        }
    }
}
