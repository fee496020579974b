/*
 * Empty class with no members, holding no state or behavior.
 */
package app.ui;

class SyntheticTagB {
}
