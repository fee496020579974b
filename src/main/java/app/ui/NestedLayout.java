package app.ui;

/** Vertex view whose depth is derived from the depths of its children **/
class NestedLayout extends VertexView {

    private int depth = 1;

    NestedLayout(ProjectNode node, DiagramPanel2 owner, Coordinate loc) {
        super(node, owner, loc);
    }

    @Override
    int baseDepth() {
        return 0;
    }

    /** Depth is negative of height; computed once, a positive value marks it as not yet computed **/
    @Override
    int computeDepth() {
        if (depth > 0) {
            depth = 0;
            for (VertexView v : children) {
                depth = Math.min(depth, v.computeDepth() - 1);
            }
        }
        return depth;
    }
}
