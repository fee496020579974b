package app.ui;

/**
 * A currency column: the node's value in the current column, or its values combined when there is no column.
 */
class CurrencyFormatter extends CellFormatter {

   CurrencyFormatter(PageContext context) {
      super(context);
   }

   @Override
   Object getValue() {
      ProjectNode node = this.context.getNode();
      if (node == null) {
         return null;
      }
      ResourceKey col = this.context.getColumn();
      if (col != null) {
         return node.getRawValue(col);
      }
      Session session = this.context.getSession();
      Value result = null;
      for (ResourceKey key : session.getItems()) {
         Value value = node.getRawValue(key);
         result = result == null ? value : Value.combine(session, result, value);
      }
      return result;
   }

   @Override
   ValueAxis getSection() {
      return null;
   }
}
