package app.ui;

/**
 * The catalogue families an item can come from.
 */
public enum Standard {
    PILAR,
    NIST
}
