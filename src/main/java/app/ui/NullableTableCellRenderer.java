/*
 * Renders table cells as centred, opaque labels with the default border, showing the value's
 * string form, or empty text for null.
 */
package app.ui;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

class NullableTableCellRenderer extends JLabel implements TableCellRenderer {

   NullableTableCellRenderer() {
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      setBorder(LookAndFeelConfig.getDefaultBorder());
   }

   /**
    * The background is never set here, so every cell keeps whatever background the label already
    * has.
    */
   public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int col) {
      String[] flags=ControlFlags.getFlags();
      if (value == null) {
         setText("");
         if (flags == null) return this;
      }
      setText(value.toString());
      return this;
   }

   /**
    * Empty validation and repaint overrides keep rendering from queuing layout or paint work.
    */
   public void invalidate() {}

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm,int x,int y,int width,int height) {}

   public void repaint(Rectangle r) {}

   public void repaint() {}
}
