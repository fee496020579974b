/*
 * Prompts for a text in a confirm dialog and, on OK, selects the next tree node whose text
 * contains it, matching the table row and scrolling to it. A single text field built over the
 * given Document is reused for every prompt, so the last text stays in it. Pressing Enter in the
 * field is handled by a separate listener.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Finds rows of a tree table by the text of their tree node: asks for the text and goes to the next
 * node after the selected row that contains it, from the top again past the last one.
 */
class FilterPanel2 extends AbstractAction {
   private final JScrollPane scrollPane;
   private final JTable table;
   private final int treeColumn;
   private final JTree tree;
   private final String title;
   private final JTextField inputField;

   FilterPanel2(JScrollPane scrollPane, JTable table, int treeColumn, JTree tree, String title, Document text) {
      this.scrollPane = scrollPane;
      this.table = table;
      this.treeColumn = treeColumn;
      this.tree = tree;
      this.title = title;
      inputField = new JTextField(text, null, 20);
      inputField.addActionListener(new ApplyFilterAction(this));
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      int answer = JOptionPane.showConfirmDialog(scrollPane, inputField, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
      if (answer == JOptionPane.OK_OPTION) {
         apply(inputField.getText().trim());
      }
   }

   static JTextField getInputField(FilterPanel2 panel) {
      return panel.inputField;
   }

   /** Selects the next node whose text contains the given text, ignoring case. */
   void apply(String text) {
      // The text arrives trimmed from actionPerformed, so blank input does nothing.
      if (text.isEmpty()) {
         return;
      }
      String wanted = text.toLowerCase();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
      TreePath selected = tree.getSelectionPath();
      Object current = selected == null ? null : selected.getLastPathComponent();
      DefaultMutableTreeNode first = null;
      // With no selection every node counts as after it, so the first match in preorder is chosen.
      boolean passed = current == null;
      Enumeration<?> nodes = root.preorderEnumeration();
      while (nodes.hasMoreElements()) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
         // The selected node itself is never a candidate, so repeating the search moves on. If it
         // is the only match, nothing changes.
         if (node == current) {
            passed = true;
            continue;
         }
         // A node without a user object is compared as the text null.
         if (node == root || !String.valueOf(node.getUserObject()).toLowerCase().contains(wanted)) {
            continue;
         }
         if (passed) {
            show(node);
            return;
         }
         // Remembers the earliest match before the selected node for wrap-around. Example: in
         // preorder A (match), B (selected), C (match), C is shown. With C selected instead, no
         // later match exists, so A is shown.
         if (first == null) {
            first = node;
         }
      }
      if (first != null) {
         show(first);
      }
   }

   private void show(DefaultMutableTreeNode node) {
      TreePath path = new TreePath(node.getPath());
      // makeVisible expands ancestors, which changes the rows. The table is refreshed before
      // getRowForPath, so that tree rows and table rows line up.
      tree.makeVisible(path);
      ((AbstractTableModel) table.getModel()).fireTableDataChanged();
      int row = tree.getRowForPath(path);
      tree.setSelectionPath(path);
      // The guard keeps changeSelection from receiving a row the table does not have.
      if (row >= 0 && row < table.getRowCount()) {
         table.changeSelection(row, table.convertColumnIndexToView(treeColumn), false, false);
      }
      ComponentUtil.scrollToPath(path, table.convertColumnIndexToView(treeColumn), tree, table);
   }
}
