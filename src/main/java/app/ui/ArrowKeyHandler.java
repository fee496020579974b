package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Обработчик стрелок — двигает уровень текущей ячейки ±1

class ArrowKeyHandler extends KeyAdapter {

   final ConstraintTablePanel owner;

   ArrowKeyHandler(ConstraintTablePanel owner) {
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
         int r = owner.table.getSelectedRow();
         int c = owner.table.getSelectedColumn();
         InfoNode item = owner.tableModel.getRowNode(r);
         if (item == null) return;
         ProjectNode prod = (ProjectNode) item.getItems();
         if (prod == null) return;
         Item3 kind = owner.tableModel.getColumnKind(c);
         if (kind == null) return;
         Constraint prof = owner.repo.find(prod, kind);
         if (prof == null) prof = Constraint.UNSET;
         Constraint np = prof.withLevel(owner.context, delta);
         owner.repo.put(prod, kind, np);
         owner.execute();
         owner.table.changeSelection(r, c, false, false);
      } catch (Exception ex) {
         Log.log(ex);
      }
   }

}
