/*
 * Table cell renderer that centres its text and paints an unselected Rating cell in the rating's
 * colour.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a rating as its text on its colour.
 */
class RatingCellRenderer extends DefaultTableCellRenderer {

   RatingCellRenderer() {
      setHorizontalAlignment(JLabel.CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      // The superclass sets the text and the selection colours first; only the background is
      // replaced afterwards.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (value instanceof Rating && !isSelected) {
         setBackground(((Rating) value).getColor());
      } else if (!isSelected) {
         setBackground(table.getBackground());
      }
      return this;
   }
}
