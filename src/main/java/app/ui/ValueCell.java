/*
 * Supplies a cell with the current node's raw value from the PageContext. In the Plus edition this
 * is the member for the context row; otherwise it is the value for the context column, or a value
 * combined over the session's items when no column is set.
 */
package app.ui;

class ValueCell extends CellFormatter {
   ValueCell(PageContext context) {
      super(context);
   }

   @Override
   ValueAxis getSection() {
      return null;
   }

   @Override
   Object getValue() {
      return Edition.isPlus() ? this.computeRowValue() : this.computeTotal();
   }

   private Object computeTotal() {
      ProjectNode node = this.context.getNode();
      boolean debug = PageContext.isTracing();
      ResourceKey col = this.context.getColumn();
      // With no column, values are folded with Value.combine starting from Value.EMPTY. Unless
      // tracing is on, only the first item is combined.
      if (col == null) {
         Session session = this.context.getSession();
         Value result = Value.EMPTY;
         Value future;

         for(ResourceKey key : session.getItems()) {
            future = Value.combine(session, result, node.getRawValue(key));
            if (!debug) {
               return future;
            }

            result = future;
            if (!debug) {
               break;
            }
         }

         future = result;
         return future;
      } else {
         return node.getRawValue(col);
      }
   }

   private Object computeRowValue() {
      ProjectNode node = this.context.getNode();
      Item3 row = this.context.getRow();
      return node.getMemberRaw(row);
   }
}
