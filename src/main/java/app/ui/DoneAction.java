package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Finishes the work in a MainWindow2 and closes it.
 */
class DoneAction extends AbstractAction {
   private final MainWindow2 owner;

   DoneAction(MainWindow2 owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MainWindow2.accessClose(owner);
   }
}
