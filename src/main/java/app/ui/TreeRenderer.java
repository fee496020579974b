package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

/** Draws the tree column of a tree table: each row's node, indented by its depth, with its fold mark. */
class TreeRenderer extends DefaultTableCellRenderer {
   static final int INDENT = 16;
   private final JTree tree;
   private final JTable table;
   private boolean readOnly;

   TreeRenderer(JTree tree, JTable table) {
      this.tree = tree;
      this.table = table;
   }

   void setReadOnly(boolean readOnly) {
      this.readOnly = readOnly;
      table.repaint();
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
         int row, int column) {
      // the tree's selection shows on its column, as a tree draws it
      isSelected |= tree.isRowSelected(row);
      setForeground(null);
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      TreePath path = tree.getPathForRow(row);
      if (path == null) {
         return this;
      }
      Object node = path.getLastPathComponent();
      String mark = tree.getModel().isLeaf(node) ? "  " : tree.isExpanded(path) ? "- " : "+ ";
      setText(mark + node);
      int depth = path.getPathCount() - (tree.isRootVisible() ? 1 : 2);
      setBorder(BorderFactory.createEmptyBorder(0, Math.max(0, depth) * INDENT, 0, 0));
      if (readOnly && !isSelected) {
         setForeground(Color.GRAY);
      }
      return this;
   }
}
