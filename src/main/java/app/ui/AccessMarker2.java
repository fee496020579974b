/*
 * Empty type whose shown use is an ignored constructor argument, passed null.
 */
package app.ui;

class AccessMarker2 {}
