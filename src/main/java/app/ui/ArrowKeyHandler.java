/*
 * Adjusts the level stored for the selected table cell when the down or up key is pressed.
 * keyPressed maps down to +1 and up to -1, and moveSelection finds the row's project node and the
 * column's item, stores a constraint shifted by that delta in the repository, re-runs the owner
 * window and then reselects the same cell.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Обработчик стрелок — двигает уровень текущей ячейки ±1

class ArrowKeyHandler extends KeyAdapter {

   final MainWindow owner;

   ArrowKeyHandler(MainWindow owner, SyntheticTagA tag) {
      this.owner = owner;
   }

   @Override
   public void keyPressed(KeyEvent e) {
      Messages2[] ms = Session.getGuardKeys();
      if (TableBindings.isDownKey(e)) {
         moveSelection(+1);
         if (ms != null) return;
      }
      if (TableBindings.isUpKey(e))   moveSelection(-1);
   }

   private void moveSelection(int delta) {
      try {
         int r = MainWindow.getTable(owner).getSelectedRow();
         int c = MainWindow.getTable(owner).getSelectedColumn();
         InfoNode item = MainWindow.getTableModel(owner).getInfoNode(r);
         if (item == null) return;
         // Any missing row node, project node or column item ends the move without changing
         // anything.
         ProjectNode prod = (ProjectNode) item.getItems();
         if (prod == null) return;
         Item3 kind = MainWindow.getTableModel(owner).getColumnItem(c);
         if (kind == null) return;
         Constraint prof = MainWindow.getRepository(owner).findConstraint(prod, kind);
         // A pair with no stored constraint starts from Constraint.UNSET, so the first key press
         // still produces a level.
         if (prof == null) prof = Constraint.UNSET;
         Constraint np = prof.withLevel(MainWindow.getContext(owner), delta);
         MainWindow.getRepository(owner).setValueFor(prod, kind, np);
         owner.execute();
         // Reselecting (r, c) after execute keeps repeated key presses working on the same cell.
         MainWindow.getTable(owner).changeSelection(r, c, false, false);
      } catch (Exception ex) {
         Log.log(ex);
      }
   }

}
