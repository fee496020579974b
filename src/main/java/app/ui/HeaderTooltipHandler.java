/*
 * Stores a tool tip per TableColumn object. On each mouse move over a table header, it sets the
 * header's tool tip to the text for the column under the pointer. The tip is cleared past the last
 * column or over a column that has no text.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** Shows, as the header's tool tip, the text given for the column under the mouse. */
class HeaderTooltipHandler extends MouseMotionAdapter {
   private final Map<TableColumn, String> tips = new HashMap<>();

   void setToolTip(TableColumn column, String text) {
      tips.put(column, text);
   }

   @Override
   public void mouseMoved(MouseEvent event) {
      JTableHeader header = (JTableHeader) event.getSource();
      TableColumnModel columns = header.getColumnModel();
      int index = columns.getColumnIndexAtX(event.getX());
      header.setToolTipText(index < 0 ? null : tips.get(columns.getColumn(index)));
   }
}
