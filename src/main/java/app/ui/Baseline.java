/*
 * Copies each measure's base, net and gross values for every variant when built, and answers them
 * later by asset, threat, key and variant.
 */
package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The measures as they were at one moment, to show what has changed since. */
public class Baseline {
   private final Map<List<Object>, Value> baseValues = new HashMap<>();
   private final Map<List<Object>, NetValue> netValues = new HashMap<>();
   private final Map<List<Object>, Value> grossValues = new HashMap<>();

   public Baseline(Iterable<Measure> measures, List<Variant> variants) {
      for (Measure measure : measures) {
         for (Variant variant : variants) {
            // The lookups build the key in this order with the threat in the type's place, so they
            // find a value only where the measure's type equals that threat; any other combination
            // gives null. A later measure with the same key overwrites an earlier one.
            List<Object> key = Arrays.asList(measure.getNode(), measure.getType(), measure.getKey(), variant);
            baseValues.put(key, measure.getBaseValue(variant));
            netValues.put(key, measure.getNetValue(variant));
            grossValues.put(key, measure.getGrossValue(variant));
         }
      }
   }

   public Value getBaseValue(ProjectNode node, Threat threat, ResourceKey key, Variant variant) {
      return baseValues.get(Arrays.asList(node, threat, key, variant));
   }

   public NetValue getNetValue(ProjectNode node, Threat threat, ResourceKey key, Variant variant) {
      return netValues.get(Arrays.asList(node, threat, key, variant));
   }

   public Value getGrossValue(ProjectNode node, Threat threat, ResourceKey key, Variant variant) {
      return grossValues.get(Arrays.asList(node, threat, key, variant));
   }
}
