/*
 * Empty package-private class with no fields, methods or state of its own.
 */
package app.ui;

class SyntheticMarkerTwo {}
