/*
 * Records the base, net and gross value of every dependency for every variant in three maps when
 * the object is built. Later lookups with the same five parts return those recorded values, so
 * they can be set against the current ones.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The dependencies as they were at one moment, to show what has changed since. */
public class DependencyBaseline {
   private final Map<List<Object>, Value> baseValues = new HashMap<>();
   private final Map<List<Object>, NetValue> netValues = new HashMap<>();
   private final Map<List<Object>, Value> grossValues = new HashMap<>();

   public DependencyBaseline(Collection<Dependency> dependencies, List<Variant> variants) {
      for (Dependency dependency : dependencies) {
         for (Variant variant : variants) {
            // Lists made by Arrays.asList compare element by element, so a getter that builds a
            // list from equal objects in the same order finds this entry. A later dependency with
            // an equal key overwrites the earlier one.
            List<Object> key = Arrays.asList(dependency.getSource(), dependency.getTarget(), dependency.getType(), dependency.getKey(), variant);
            baseValues.put(key, dependency.getBaseValue(variant));
            netValues.put(key, dependency.getNetValue(variant));
            grossValues.put(key, dependency.getGrossValue(variant));
         }
      }
   }

   public Value getBaseValue(ProjectNode source, ProjectNode target, Threat threat, ResourceKey key, Variant variant) {
      // Gives null for any combination that was not present when the baseline was built.
      return baseValues.get(Arrays.asList(source, target, threat, key, variant));
   }

   public NetValue getNetValue(ProjectNode source, ProjectNode target, Threat threat, ResourceKey key, Variant variant) {
      return netValues.get(Arrays.asList(source, target, threat, key, variant));
   }

   public Value getGrossValue(ProjectNode source, ProjectNode target, Threat threat, ResourceKey key, Variant variant) {
      return grossValues.get(Arrays.asList(source, target, threat, key, variant));
   }
}
