/*
 * Holds the measures of a session, and rebuild recreates them by walking every threat assignment
 * and computing each measure for every variant. In aspect mode it makes one measure per assignment
 * that has an aspect. Otherwise it makes one measure per item key that the assignment weights.
 * toArray and asArray return a new array on each call.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** The measures worked out from the threat assignments, by dimension or, for aspects, by aspect. */
public class MeasureList {
   private final boolean aspects;
   private final List<Measure> measures = new ArrayList<>();

   public MeasureList(boolean aspects) {
      this.aspects = aspects;
   }

   public Measure[] toArray() {
      return measures.toArray(new Measure[0]);
   }

   public Measure[] asArray() {
      return toArray();
   }

   /** Works the measures out again from the session's assignments, for every variant. */
   void rebuild(Session session) {
      // Cleared first, so a rebuild replaces the earlier measures rather than adding to them.
      measures.clear();
      AssignmentTable table = session.getAssignments();
      List<Variant> variants = session.getVariants().getAll();
      for (ThreatAssignment assignment : table.getAll()) {
         ProjectNode node = assignment.getNode();
         Threat threat = assignment.getThreat();
         if (aspects) {
            Aspect aspect = assignment.getAspect();
            // In aspect mode, assignments without an aspect give no measure.
            if (aspect == null || aspect == Aspect.NONE) {
               continue;
            }
            Constraint binding = node.getAspectConstraint(aspect);
            // With no key and no distribution the measure's share is 1.0, and its asset value
            // comes from the node's constraint for that aspect.
            Measure measure = new Measure(node, null, threat, null);
            for (Variant variant : variants) {
               // For each variant the level comes from the table, while the potential is the
               // assignment's own level; a missing binding passes a null value, which compute
               // records as empty.
               measure.compute(session, variant, binding == null ? null : binding.resolve(), table.getLevel(node, threat, variant), assignment.getLevel(), aspect);
            }
            measures.add(measure);
            continue;
         }
         for (ResourceKey key : session.getItems()) {
            Distribution distribution = assignment.getWeighting(key);
            // Keys that the assignment does not weight get no measure.
            if (distribution == null) {
               continue;
            }
            Constraint binding = node.getValue2(key);
            Measure measure = new Measure(node, key, threat, distribution);
            for (Variant variant : variants) {
               measure.compute(session, variant, binding == null ? null : binding.resolve(), table.getLevel(node, threat, variant), assignment.getLevel(), assignment.getAspect());
            }
            measures.add(measure);
         }
      }
   }
}
