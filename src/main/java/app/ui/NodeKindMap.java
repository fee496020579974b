package app.ui;

// Ordinal lookup used by switches over NodeType.
class NodeKindMap {
    static final int[] kindIndex = new int[NodeType.values().length];

    static {
        try {
            kindIndex[NodeType.ROOT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            kindIndex[NodeType.PLANES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            kindIndex[NodeType.SOURCES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            kindIndex[NodeType.PHASES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
