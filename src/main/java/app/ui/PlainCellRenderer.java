/*
 * Renders table cells right-aligned, in bold when the side tree's row with the same index is a
 * branch and in plain style otherwise.
 */
package app.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Shows a value right-aligned; rows whose node in the side tree has children
 * show in bold.
 */
class PlainCellRenderer extends DefaultTableCellRenderer {
   final JTree sideTable;

   PlainCellRenderer(JTree sideTable) {
      this.sideTable = sideTable;
      setHorizontalAlignment(JLabel.RIGHT);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
         boolean hasFocus, int row, int column) {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // The table row index is used directly as the tree row. A row with no tree path gives null
      // and is drawn plain.
      TreePath path = sideTable.getPathForRow(row);
      boolean branch = path != null && !sideTable.getModel().isLeaf(path.getLastPathComponent());
      setFont(table.getFont().deriveFont(branch ? Font.BOLD : Font.PLAIN));
      return this;
   }
}
