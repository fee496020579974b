/*
 * Empty type used only to pick TreeEnumSelectionListener's second constructor.
 */
package app.ui;

class SelectionMarker {
}
