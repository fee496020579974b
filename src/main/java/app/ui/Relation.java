package app.ui;

/** Where a located value was found: on the node itself, in a plane below, or in an earlier phase. */
public enum Relation {
    HERE,
    PLANE_BELOW,
    PHASE_BEFORE
}
