package app.ui;

/**
 * A yes/no column: whether the node has an amount in the current column, or in any column when there is none.
 */
class BooleanFormatter extends CellFormatter {

   BooleanFormatter(PageContext context) {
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
         return Value.toDouble(node.getRawValue(col)) != 0.0D;
      }
      for (ResourceKey key : this.context.getSession().getItems()) {
         if (Value.toDouble(node.getRawValue(key)) != 0.0D) {
            return Boolean.TRUE;
         }
      }
      return Boolean.FALSE;
   }

   @Override
   ValueAxis getSection() {
      return null;
   }
}
