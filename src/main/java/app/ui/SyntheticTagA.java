package app.ui;

/**
 * Marker parameter type for the package-private {@link CellBinder} constructor.
 */
class SyntheticTagA {
}
