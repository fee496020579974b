/*
 * A table that lets one height be set for all rows and single rows be resized, with a flag
 * recording any real per-row change until consumeDirty reads and clears it.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class RowHeightTable extends JTable {
   private int rowHeight;
   private boolean dirty = false;

   public RowHeightTable(TableModel model) {
      super(model);
      this.rowHeight = this.getRowHeight();
   }

   public void setPreferredRowHeight(int rowHeight) {
      this.rowHeight = rowHeight;
      this.setRowHeight(this.rowHeight);
   }

   void updateRowHeight(int row, int height) {
      if (height != this.getRowHeight(row)) {
         this.setRowHeight(row, height);
         this.dirty = true;
      }
   }

   /**
    * Test-and-clear: after updateRowHeight(3, 20) on a 16-pixel row, the first call returns true
    * and the next returns false.
    */
   public boolean consumeDirty() {
      if (this.dirty) {
         this.dirty = false;
         return true;
      } else {
         return false;
      }
   }
}
