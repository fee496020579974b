package app.ui;

/**
 * The column of an unknown or missing type: the node of the current cell itself, written as the context writes it.
 */
class CommandDispatcher extends CellFormatter {

   CommandDispatcher(PageContext context) {
      super(context);
   }

   @Override
   Object getValue() {
      return this.context.getNode();
   }

   @Override
   ValueAxis getSection() {
      return null;
   }
}
