package app.ui;

/**
 * A point on the way of the edges from a node to its dependencies more than one layer down.
 * It has no box; dummies of the same node share a key, so they share one x position.
 */
class DummyNodeView extends NodeView {

    private final NodeView source;

    DummyNodeView(NodeView source) {
        super(new DependencyNode(), source.graph);
        this.source = source;
    }

    Object getKey() {
        return source;
    }

    /** Places the dummy at x in its layer, after the previous node of the layer. */
    void placeAt(int x, NodeView previous) {
        int left = previous == null ? x : Math.max(x, previous.getRight() + SPACING);
        placeAt(left, SPACING + getLayer() * LAYER_HEIGHT);
    }

    @Override
    boolean contains(int px, int py) {
        return false;
    }

    @Override
    void layoutBox() {
    }

    @Override
    void layoutEdges() {
    }

    @Override
    void applyStyle() {
    }
}
