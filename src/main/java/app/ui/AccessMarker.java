/*
 * Empty type used only to pick TreeItemSelectionListener's second constructor.
 */
package app.ui;

class AccessMarker {
}
