/*
 * Builds a flat list of Dependency objects from the session. Each ordered pair of distinct assets
 * where the source has a non-empty weight on the target is checked, and each threat assignment on
 * the target gives one or more dependencies, each computed for every variant. With aspects set,
 * one dependency per assignment is made from its aspect and the default degree. Otherwise one is
 * made for each resource key that has a distribution and a positive degree.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The threats on lower assets carried over to the upper assets that depend on them. */
public class DependencyList {
   private final boolean aspects;
   private final List<Dependency> dependencies = new ArrayList<>();

   public DependencyList(boolean aspects) {
      this.aspects = aspects;
   }

   /**
    * Returns the live list, which the next rebuild clears and fills again.
    */
   public Collection<Dependency> getAll() {
      return dependencies;
   }

   public Collection<Dependency> getEntries() {
      return getAll();
   }

   /** Works the dependencies out again from the assignments and the assets' dependency degrees. */
   void rebuild(Session session) {
      dependencies.clear();
      AssignmentTable table = session.getAssignments();
      List<Variant> variants = session.getVariants().getAll();
      List<ProjectNode> nodes = session.getRegistry().getElements();
      for (ProjectNode source : nodes) {
         for (ProjectNode target : nodes) {
            Weight weight = target == source ? null : source.getWeight(target);
            if (weight == null || weight.isEmpty()) {
               continue;
            }
            for (ThreatAssignment assignment : table.getAll()) {
               // Every assignment is scanned for every pair, so the work grows with the square of
               // the number of nodes times the number of assignments.
               if (assignment.getNode() != target) {
                  continue;
               }
               Threat threat = assignment.getThreat();
               if (aspects) {
                  Aspect aspect = assignment.getAspect();
                  // In aspect mode a single degree, read for the default entry, scales the share
                  // of the dependency.
                  double degree = weight.get(Registry.getDefaultEntry());
                  if (aspect == null || aspect == Aspect.NONE || degree <= 0.0) {
                     continue;
                  }
                  Constraint binding = source.getAspectConstraint(aspect);
                  Dependency dependency = new Dependency(source, target, null, null, threat, null, degree);
                  for (Variant variant : variants) {
                     dependency.compute(session, variant, binding == null ? null : binding.resolve(), table.getLevel(target, threat, variant), assignment.getLevel(), aspect);
                  }
                  dependencies.add(dependency);
                  continue;
               }
               for (ResourceKey key : session.getItems()) {
                  Distribution distribution = assignment.getWeighting(key);
                  // Dependency multiplies the share from its base class by this degree, so a
                  // degree of 0.5 halves it.
                  double degree = weight.get(key);
                  if (distribution == null || degree <= 0.0) {
                     continue;
                  }
                  Constraint binding = source.getValue2(key);
                  Dependency dependency = new Dependency(source, target, key, key, threat, distribution, degree);
                  for (Variant variant : variants) {
                     dependency.compute(session, variant, binding == null ? null : binding.resolve(), table.getLevel(target, threat, variant), assignment.getLevel(), assignment.getAspect());
                  }
                  dependencies.add(dependency);
               }
            }
         }
      }
   }
}
