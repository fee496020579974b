/*
 * Five constants in declaration order: Z, ML, L, S, MS.
 */
package app.ui;

public enum PrimaryValue {
    Z,
    ML,
    L,
    S,
    MS
}
