/*
 * Empty marker type whose only shown use selects a SuffixFilter constructor.
 */
package app.ui;

class ConstructorTag { }
