package app.ui;

import javax.swing.undo.AbstractUndoableEdit;

/** The change of what one threat does to one asset (in a variant, or in general for none), undoable. */
public class AssignmentEdit extends AbstractUndoableEdit {
   private final AssignmentTable table;
   private final ProjectNode node;
   private final Threat threat;
   private final Variant variant;
   private ThreatAssignment before;
   private ThreatAssignment after;
   private Level levelBefore;
   private Level levelAfter;

   public AssignmentEdit(AssignmentTable table, ProjectNode node, Threat threat, Variant variant) {
      this.table = table;
      this.node = node;
      this.threat = threat;
      this.variant = variant;
   }

   /** Notes the state before the change. */
   public void begin() {
      if (variant == null) {
         before = table.find(node, threat);
      } else {
         levelBefore = table.getOwnLevel(node, threat, variant);
      }
   }

   /** Notes the state after the change. */
   public void end() {
      if (variant == null) {
         after = table.find(node, threat);
      } else {
         levelAfter = table.getOwnLevel(node, threat, variant);
      }
   }

   @Override
   public void undo() {
      super.undo();
      restore(before, levelBefore);
   }

   @Override
   public void redo() {
      super.redo();
      restore(after, levelAfter);
   }

   private void restore(ThreatAssignment assignment, Level level) {
      if (variant == null) {
         table.put(node, threat, assignment);
      } else {
         table.setLevel(node, threat, variant, level);
      }
   }
}
