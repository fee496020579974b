package app.ui;

/** What the grid tells of one of its profile columns. */
class ColumnInfo {
   private final boolean derived;

   ColumnInfo(boolean derived) {
      this.derived = derived;
   }

   /** True when the column's levels are derived from others and cannot be set by hand. */
   boolean isDeletable() {
      return derived;
   }
}
