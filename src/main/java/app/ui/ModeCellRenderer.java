/*
 * Renders table cells like its superclass, but an unselected Grade cell takes the grade's own fill
 * and text colours.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Shows a value like {@link PlainCellRenderer}; a grade shows in its colours.
 */
class ModeCellRenderer extends PlainCellRenderer {

   ModeCellRenderer(JTree sideTable) {
      super(sideTable);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Unselected cells other than grades get the table's colours back, so a reused renderer
      // keeps no grade colours from an earlier cell.
      if (value instanceof Grade && !isSelected) {
         setBackground(((Grade) value).getFillColor());
         setForeground(((Grade) value).getTextColor());
      } else if (!isSelected) {
         setBackground(table.getBackground());
         setForeground(table.getForeground());
      }
      return this;
   }
}
