/*
 * Declares five constants, Z, B, M, A and MA, with ordinals in that order.
 */
package app.ui;

public enum TertiaryValue {
    Z,
    B,
    M,
    A,
    MA
}
