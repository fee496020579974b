package app.ui;

/** Options of the JSON parser. */
public enum ParseOption {
}
