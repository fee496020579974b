package app.ui;

/** How far a node matches: not at all, itself, or through some of its descendants. */
public enum MatchLevel {
    NONE,
    SOME,
    OVER_SOME
}
