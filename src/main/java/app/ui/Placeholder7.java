/*
 * Empty type; GraphMouseHandler takes one, ignored, to choose its non-private constructor.
 */
package app.ui;

class Placeholder7 {}
