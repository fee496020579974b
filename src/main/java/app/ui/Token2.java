/*
 * Empty type used only as the parameter of Painter's package constructor.
 */
package app.ui;

class Token2 {
}
