/*
 * A JTree over a DefaultTreeModel with the root hidden, with helpers to fold levels, find and
 * reveal the node holding an item, and follow a JTable whose rows match the tree's one for one.
 * handleClick finds the fold mark with the same depth rule and TreeRenderer.INDENT that
 * TreeRenderer draws it with, so both must change together.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeView extends JTree {
   final Session context;

   public TreeView(Session context, DefaultMutableTreeNode root) {
      super(new DefaultTreeModel(root));
      this.context = context;
      setRootVisible(false);
      setShowsRootHandles(true);
   }

   private DefaultMutableTreeNode root() {
      return (DefaultMutableTreeNode) getModel().getRoot();
   }

   /** Shows every node down to the given depth and folds the ones below it. */
   void expandLevels(Group document, int depth) {
      Enumeration<?> nodes = root().depthFirstEnumeration();
      while (nodes.hasMoreElements()) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
         if (node.isLeaf()) {
            continue;
         }
         TreePath path = new TreePath(node.getPath());
         // The hidden root is level 0, so depth 2 opens the root and the top-level nodes and folds
         // everything deeper.
         if (node.getLevel() < depth) {
            expandPath(path);
         } else {
            collapsePath(path);
         }
      }
   }

   /** Opens the nodes of the given rows (all rows when none) the given number of levels deep. */
   void expandRows(int depth, int[] rows, boolean collapseFirst) {
      // An empty or null row list means the whole tree, marked by -1, which maps to the root's
      // path below.
      if (rows == null || rows.length == 0) {
         rows = new int[] { -1 };
      }
      TreePath[] paths = new TreePath[rows.length];
      for (int i = 0; i < rows.length; i++) {
         // All paths are taken before any expanding, since expanding changes which node a row
         // number points to.
         paths[i] = rows[i] < 0 ? new TreePath(root().getPath()) : getPathForRow(rows[i]);
      }
      for (TreePath path : paths) {
         if (path == null) {
            continue;
         }
         DefaultMutableTreeNode start = (DefaultMutableTreeNode) path.getLastPathComponent();
         if (collapseFirst) {
            collapsePath(path);
         }
         Enumeration<?> nodes = start.breadthFirstEnumeration();
         while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Levels count from the start node: depth 1 opens only the start, depth 2 its child
            // groups too.
            if (!node.isLeaf() && node.getLevel() - start.getLevel() < depth) {
               expandPath(new TreePath(node.getPath()));
            }
         }
      }
   }

   DefaultMutableTreeNode findNode(Object item) {
      Enumeration<?> nodes = root().breadthFirstEnumeration();
      while (nodes.hasMoreElements()) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
         // item must not be null; breadth-first order makes the shallowest match win.
         if (item.equals(node.getUserObject())) {
            return node;
         }
      }
      return null;
   }

   /** Folds or unfolds the row's node on a click on its fold mark or a double click; true when it did. */
   boolean handleClick(MouseEvent event, JTable table, int row) {
      TreePath path = getPathForRow(row);
      if (path == null || getModel().isLeaf(path.getLastPathComponent())) {
         return false;
      }
      int depth = path.getPathCount() - (isRootVisible() ? 1 : 2);
      Rectangle cell = table.getCellRect(row, table.columnAtPoint(event.getPoint()), false);
      // Offset of the click from the fold mark's slot: at depth 2 with INDENT 16 and the cell at x
      // 0, a click at 40 gives 8, inside the mark.
      int x = event.getX() - cell.x - depth * TreeRenderer.INDENT;
      // A single click counts only within that slot; a double click anywhere on the row toggles.
      if (event.getClickCount() < 2 && (x < 0 || x >= TreeRenderer.INDENT)) {
         return false;
      }
      if (isExpanded(path)) {
         collapsePath(path);
      } else {
         expandPath(path);
      }
      return true;
   }

   /** Selects the pressed row, unless the table's selection holds it already. */
   void handleRowPress(JTable table, int row) {
      if (!table.isRowSelected(row)) {
         selectRow(table, row);
      }
   }

   void selectRow(JTable table, int row) {
      setSelectionRow(row);
      if (row >= 0 && row < table.getRowCount()) {
         table.setRowSelectionInterval(row, row);
      }
   }

   void revealItem(Object item) {
      DefaultMutableTreeNode node = findNode(item);
      if (node != null) {
         // makeVisible opens the ancestors so the node gets a row, without selecting it.
         makeVisible(new TreePath(node.getPath()));
      }
   }
}
