/*
 * Renders a table cell holding an Inclusion as its label, centred in the cell. The default
 * renderer's colours and borders for selection and focus are kept.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows whether a safeguard applies (yes, no, undecided) centred in its cell.
 */
class InclusionRenderer extends DefaultTableCellRenderer {

   InclusionRenderer() {
      setHorizontalAlignment(JLabel.CENTER);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Any value that is not an Inclusion, null included, shows as an empty cell. Dots shows as
      // three dots.
      setText(value instanceof Inclusion ? ((Inclusion) value).getLabel() : "");
      return this;
   }
}
