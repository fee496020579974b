package app.ui;

/**
 * Two constants for a yes or no answer.
 */
public enum YesNo {
    YES, NO
}
