package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks which catalogue columns a column list holds, with a check box per column; on cancel the list
 * keeps the columns it had.
 */
class SelectionHost {
   private final ColumnList columns;
   private final boolean confirmed;

   SelectionHost(ColumnList columns, boolean readOnly, GraphicsConfiguration parent) {
      this.columns = columns;
      List<Item2> before = new ArrayList<>(columns.getSelection());
      MapModel model = new MapModel(columns, readOnly);
      MapScrollPane pane = new MapScrollPane(this, model, model);
      this.confirmed = JOptionPane.showConfirmDialog(Messages2.parentOf(parent), pane, Messages2.get(""),
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
      if (!this.confirmed || readOnly) {
         columns.getSelection().clear();
         for (Item2 column : before) {
            columns.add(column);
         }
      }
   }

   boolean isConfirmed() {
      return confirmed;
   }

   ColumnList getSelection() {
      return columns;
   }
}
