/*
 * A table that ends any cell edit in progress before handling a column margin change, so the
 * editor is closed before the columns are laid out again.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

class EditStoppingTable extends JTable {
   final ColumnHost owner;

   EditStoppingTable(ColumnHost owner, TableModel model) {
      super(model);
      this.owner = owner;
   }

   @Override
   public void columnMarginChanged(ChangeEvent event) {
      if (this.isEditing()) {
         this.getCellEditor().stopCellEditing();
      }
      super.columnMarginChanged(event);
   }
}
