/*
 * Three named tree scopes with no fields or behaviour of their own.
 */
package app.ui;

public enum TreeScope {
    ALL, BELOW_LX, BELOW_TARGET
}
