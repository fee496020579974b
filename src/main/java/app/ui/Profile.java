package app.ui;

/** The built-in category catalogues a valuation can draw on. */
public enum Profile {
    PILAR,
    NIST
}
