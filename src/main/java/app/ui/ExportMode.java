/*
 * Two export modes, ALL and SELECTED, with no fields or behaviour.
 */
package app.ui;

enum ExportMode {
  ALL, SELECTED
}
