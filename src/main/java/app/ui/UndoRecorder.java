package app.ui;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/** Records the edits of a load as one undoable step per {@link #begin()}. */
public class UndoRecorder extends UndoManager {
   private CompoundEdit group;

   /** Closes the step recorded so far and starts a new one. */
   public void begin() {
      if (group != null) {
         group.end();
      }
      group = new CompoundEdit();
      addEdit(group);
   }

   public void add(UndoableEdit edit) {
      if (group == null || !group.isInProgress()) {
         begin();
      }
      group.addEdit(edit);
   }

   @Override
   public synchronized boolean canUndo() {
      return super.canUndo()
            || (group != null && group.isInProgress() && group.isSignificant());
   }

   @Override
   public synchronized void undo() {
      if (group != null) {
         group.end();
      }
      super.undo();
   }
}
