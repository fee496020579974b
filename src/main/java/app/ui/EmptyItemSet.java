/*
 * An ItemSet over a zero-length cell array, which backs ItemSet.EMPTY.
 */
package app.ui;

class EmptyItemSet extends ItemSet {
   EmptyItemSet() { super(new Cell[0]); }
}
