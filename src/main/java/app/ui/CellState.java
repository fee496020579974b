package app.ui;

/**
 * State of an entry derived by a formula: fully met, partly met, not met, or no rule for it.
 */
public enum CellState {
    FULL, PARTIAL, NO, NO_RULE
}
