package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Clicks on the header of a tree table: the check column clears the ticks, a profile column becomes
 * the first (left button) or second (other button) profile that the status column compares.
 */
class HeaderMouseHandler extends MouseAdapter {
   private final TreeTablePanel owner;
   private final TableColumnModel columnModel;

   HeaderMouseHandler(TreeTablePanel owner, TableColumnModel columnModel) {
      this.owner = owner;
      this.columnModel = columnModel;
   }

   @Override
   public void mousePressed(MouseEvent e) {
      JTableHeader header = (JTableHeader) e.getSource();
      TableColumnModel columns = columnModel != null ? columnModel : header.getColumnModel();
      int index = columns.getColumnIndexAtX(e.getX());
      if (index < 0) {
         return;
      }
      StyledTableModel model = TreeTablePanel.getTableModel(owner);
      int column = TreeTablePanel.getTable(owner).convertColumnIndexToModel(index);
      if (column == model.checkColumn) {
         model.clearSelection();
      } else if (model.getPersonAt(column) != null) {
         if (SwingUtilities.isLeftMouseButton(e)) {
            owner.applyColumnState(model.getPersonAt(column));
         } else {
            owner.applyGroupState(model.getPersonAt(column));
         }
      }
      header.repaint();
   }
}
