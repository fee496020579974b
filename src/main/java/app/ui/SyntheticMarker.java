/*
 * Empty package-private class; the shown constructors take it as a parameter and ignore it.
 */
package app.ui;

class SyntheticMarker {}
