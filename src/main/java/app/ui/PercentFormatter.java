package app.ui;

/**
 * A percentage column: the share, in percent, of the node's amount in the current column in the sum of its
 * amounts over all columns.
 */
class PercentFormatter extends CellFormatter {

   PercentFormatter(PageContext context) {
      super(context);
   }

   @Override
   Object getValue() {
      ProjectNode node = this.context.getNode();
      ResourceKey col = this.context.getColumn();
      if (node == null || col == null) {
         return null;
      }
      double sum = 0.0D;
      for (ResourceKey key : this.context.getSession().getItems()) {
         sum += Value.toDouble(node.getRawValue(key));
      }
      if (sum == 0.0D) {
         return 0.0D;
      }
      return 100.0D * Value.toDouble(node.getRawValue(col)) / sum;
   }

   @Override
   ValueAxis getSection() {
      return null;
   }
}
