/*
 * Renders table cells as a centered, opaque label. Selected rows take the table's selection
 * colors, and other rows alternate Messages2.rowColors by row parity. Scale2 values are formatted
 * with the session's plugin host layout, and other values go through CellTextRenderer.
 */
package app.ui;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a result's measure (units) in the project's display style, centered, on striped rows.
 */
class StateCellRenderer extends JLabel implements TableCellRenderer {
   private final Session session;

   StateCellRenderer(Session session) {
      this.session = session;
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      setBorder(LookAndFeelConfig.getDefaultBorder());
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
      if (isSelected) {
         setBackground(table.getSelectionBackground());
         setForeground(table.getSelectionForeground());
      } else {
         // row & 1 picks index 0 for even rows and 1 for odd rows; for example, row 5 gets
         // rowColors[1].
         setBackground(Messages2.rowColors[row & 1]);
         setForeground(table.getForeground());
      }
      String text;
      if (value == null) {
         text = "";
      } else if (value instanceof Scale2) {
         text = ((Scale2) value).format(session.getPluginHost().layoutChildren());
      } else {
         text = CellTextRenderer.toDisplayText(session, value);
      }
      setText(text == null ? "" : text);
      return this;
   }

   /**
    * As in the standard table cell renderer, these calls are no-ops: the one label is only stamped
    * onto cells, so layout and repaint requests would be wasted work.
    */
   public void invalidate() {}

   public void validate() {}

   public void revalidate() {}

   public void repaint(long tm, int x, int y, int width, int height) {}

   public void repaint(Rectangle r) {}

   public void repaint() {}
}
