/*
 * An enum of five constants with no fields or methods.
 */
package app.ui;

public enum SecondaryValue {
    /**
     * Declaration order fixes each constant's ordinal() and its place in values().
     */
    Z,
    I,
    M,
    A,
    MX
}
