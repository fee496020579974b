/*
 * Copies the selected cells of a table, taken in view order, as tab-separated lines, and pastes
 * such text into a table starting at its top-left selected cell. Pasting clips to the table's
 * bounds and skips blank fields. Both operations quietly do nothing when no system clipboard is
 * available.
 */
package app.ui;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JTable;

/**
 * Copies the selected cells of a table to the system clipboard as tab-separated lines, and pastes
 * such lines into a table from its selected cell on.
 */
final class TableClipboard {

   private TableClipboard() {
   }

   static void copy(JTable table) {
      int[] rows = table.getSelectedRows();
      int[] columns = table.getSelectedColumns();
      // With nothing selected, the clipboard is left untouched.
      if (rows.length == 0 || columns.length == 0) {
         return;
      }
      StringBuilder text = new StringBuilder();
      // Every row, the last one included, ends with a newline. Non-adjacent selected rows and
      // columns are packed together.
      for (int row : rows) {
         for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
               text.append('\t');
            }
            text.append(cellText(table.getValueAt(row, columns[i])));
         }
         text.append('\n');
      }
      Clipboard clipboard = systemClipboard();
      if (clipboard != null) {
         StringSelection selection = new StringSelection(text.toString());
         clipboard.setContents(selection, selection);
      }
   }

   static void paste(JTable table) {
      Clipboard clipboard = systemClipboard();
      if (clipboard == null) {
         return;
      }
      String text;
      try {
         if (!clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
            return;
         }
         text = (String) clipboard.getData(DataFlavor.stringFlavor);
      } catch (UnsupportedFlavorException | IOException | IllegalStateException ex) {
         return;
      }
      // getSelectedRow and getSelectedColumn give the lowest selected indexes, so pasting starts
      // at the top-left of the selection.
      int startRow = table.getSelectedRow();
      int startColumn = table.getSelectedColumn();
      if (text == null || startRow < 0 || startColumn < 0) {
         return;
      }
      // Accepts both \n and \r\n line ends; trailing empty lines are dropped by split.
      String[] lines = text.split("\r?\n");
      for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
         // The limit of -1 keeps empty fields, so the columns stay aligned. For example, "a\t\tb"
         // puts b two columns to the right of a.
         String[] cells = lines[i].split("\t", -1);
         for (int j = 0; j < cells.length && startColumn + j < table.getColumnCount(); j++) {
            String value = cells[j].trim();
            // A blank field keeps the existing cell value instead of clearing it.
            if (!value.isEmpty()) {
               table.setValueAt(value, startRow + i, startColumn + j);
            }
         }
      }
      // Only AbstractTableModel instances are told to refresh.
      if (table.getModel() instanceof javax.swing.table.AbstractTableModel) {
         ((javax.swing.table.AbstractTableModel) table.getModel()).fireTableDataChanged();
      }
   }

   private static String cellText(Object value) {
      if (value == null) {
         return "";
      }
      String text = value.toString();
      // Tabs and newlines inside a value become spaces, so that a single value cannot break the
      // copied grid.
      return text.replace('\t', ' ').replace('\n', ' ');
   }

   private static Clipboard systemClipboard() {
      try {
         return Toolkit.getDefaultToolkit().getSystemClipboard();
      } catch (HeadlessException | SecurityException ex) {
         return null;
      }
   }
}
