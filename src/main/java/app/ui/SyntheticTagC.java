package app.ui;

/**
 * Marks the package-level constructors that stand in for private ones; it is never instantiated.
 */
final class SyntheticTagC {
    private SyntheticTagC() {
    }
}
