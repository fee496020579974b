package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The threats assigned to the assets: one assignment per asset and threat, levels per variant, and the estimates. */
public class AssignmentTable {
   private final Map<List<Object>, ThreatAssignment> assignments = new HashMap<>();
   private final Map<List<Object>, Level> variantLevels = new HashMap<>();
   private final Map<List<Object>, Object> estimates = new HashMap<>();
   private long version;

   private static List<Object> keyOf(Object... parts) {
      return Arrays.asList(parts);
   }

   public ThreatAssignment find(ProjectNode node, Threat threat) {
      return assignments.get(keyOf(node, threat));
   }

   public void add(ThreatAssignment assignment) {
      assignments.put(keyOf(assignment.getNode(), assignment.getThreat()), assignment);
   }

   /** Puts back an assignment (or removes it for null). */
   void put(ProjectNode node, Threat threat, ThreatAssignment assignment) {
      if (assignment == null) {
         assignments.remove(keyOf(node, threat));
      } else {
         assignments.put(keyOf(node, threat), assignment);
      }
   }

   /** Forgets what the threat does to the asset, before it is read again. */
   public void reset(ProjectNode node, Threat threat) {
      assignments.remove(keyOf(node, threat));
   }

   /** Drops the assignments left without a level and marks the table changed. */
   public void commit() {
      Iterator<ThreatAssignment> it = assignments.values().iterator();
      while (it.hasNext()) {
         Level level = it.next().getLevel();
         if (level == null || level.equals(Level.NONE)) {
            it.remove();
         }
      }
      version++;
   }

   public long getVersion() {
      return version;
   }

   public List<ThreatAssignment> getAll() {
      return new ArrayList<>(assignments.values());
   }

   public Level getLevel(ProjectNode node, Threat threat) {
      ThreatAssignment assignment = find(node, threat);
      return assignment == null ? Level.NONE : assignment.getLevel();
   }

   public Aspect getAspect(ProjectNode node, Threat threat) {
      ThreatAssignment assignment = find(node, threat);
      return assignment == null || assignment.getAspect() == null ? Aspect.NONE : assignment.getAspect();
   }

   /** The level in a variant: the variant's own level where it has one, else the assignment's. */
   public Level getLevel(ProjectNode node, Threat threat, Variant variant) {
      Level level = variant == null || variant == Variant.DEFAULT ? null : variantLevels.get(keyOf(node, threat, variant));
      return level != null ? level : getLevel(node, threat);
   }

   Level getOwnLevel(ProjectNode node, Threat threat, Variant variant) {
      return variantLevels.get(keyOf(node, threat, variant));
   }

   public void setLevel(ProjectNode node, Threat threat, Variant variant, Level level) {
      if (variant == null || variant == Variant.DEFAULT) {
         ThreatAssignment assignment = find(node, threat);
         if (assignment == null) {
            assignment = new ThreatAssignment(node, threat);
            add(assignment);
         }
         assignment.setLevel(level);
      } else if (level == null) {
         variantLevels.remove(keyOf(node, threat, variant));
      } else {
         variantLevels.put(keyOf(node, threat, variant), level);
      }
   }

   /** Sets the estimate for a dimension or an aspect, or clears it for null. */
   public void setEstimate(Variant variant, ProjectNode node, Threat threat, Object dimension, Object estimate) {
      if (estimate == null) {
         estimates.remove(keyOf(variant, node, threat, dimension));
      } else {
         estimates.put(keyOf(variant, node, threat, dimension), estimate);
      }
   }

   public Object getEstimate(Variant variant, ProjectNode node, Threat threat, Object dimension) {
      return estimates.get(keyOf(variant, node, threat, dimension));
   }
}
