package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Fills a cell with the colour it holds: a colour, or the colour of a comparison result.
 */
class ColorCellRenderer extends DefaultTableCellRenderer {

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
      Color color = value instanceof Color ? (Color) value : value instanceof CellSpec ? ((CellSpec) value).color : null;
      setBackground(color != null ? color : isSelected ? table.getSelectionBackground() : table.getBackground());
      return this;
   }
}
