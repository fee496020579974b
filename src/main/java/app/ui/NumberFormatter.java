package app.ui;

/**
 * A number column: the amount of the node in the current column, or its amounts summed when there is no column.
 */
class NumberFormatter extends CellFormatter {

   NumberFormatter(PageContext context) {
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
         return Value.toDouble(node.getRawValue(col));
      }
      double sum = 0.0D;
      for (ResourceKey key : this.context.getSession().getItems()) {
         sum += Value.toDouble(node.getRawValue(key));
      }
      return sum;
   }

   @Override
   ValueAxis getSection() {
      return null;
   }
}
