package app.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * What a threat assigned to an asset means in one dimension (or, without a dimension, under an aspect):
 * per variant the level, the asset's value, the potential (gross) and the residual (net) result.
 */
public class Measure {
   private final ProjectNode node;
   private final ResourceKey key;
   private final Threat threat;
   private final Distribution distribution;
   private final Map<Variant, Level> levels = new HashMap<>();
   private final Map<Variant, Aspect> aspects = new HashMap<>();
   private final Map<Variant, Value> baseValues = new HashMap<>();
   private final Map<Variant, Value> grossValues = new HashMap<>();
   private final Map<Variant, NetValue> netValues = new HashMap<>();

   public Measure(ProjectNode node, ResourceKey key, Threat threat, Distribution distribution) {
      this.node = node;
      this.key = key;
      this.threat = threat;
      this.distribution = distribution;
   }

   public ProjectNode getNode() {
      return node;
   }

   public ResourceKey getKey() {
      return key;
   }

   public Threat getType() {
      return threat;
   }

   public Distribution getDistribution() {
      return distribution;
   }

   /** The part of the degradation that reaches this measure. */
   protected double getShare() {
      return distribution == null ? 1.0 : distribution.getShare();
   }

   /** Works out a variant from the asset's value, the level in the variant and the potential level. */
   void compute(Session session, Variant variant, Value value, Level level, Level potential, Aspect aspect) {
      levels.put(variant, level == null ? Level.NONE : level);
      aspects.put(variant, aspect == null ? Aspect.NONE : aspect);
      Value base = value == null ? Value.EMPTY : value;
      baseValues.put(variant, base);
      double amount = Value.isEmpty(base) ? Double.NaN : Double.isNaN(base.getAmount()) ? base.getLevel() : base.getAmount();
      if (Double.isNaN(amount) || amount < 0.0) {
         grossValues.put(variant, Value.EMPTY);
         netValues.remove(variant);
         return;
      }
      double share = getShare();
      grossValues.put(variant, Value.of(session, amount * (potential == null ? 0.0 : potential.getValue()) * share));
      netValues.put(variant, new NetValue(amount * getLevel(variant).getValue() * share));
   }

   public Level getLevel(Variant variant) {
      Level level = levels.get(variant);
      return level == null ? Level.NONE : level;
   }

   public Aspect getAspect(Variant variant) {
      Aspect aspect = aspects.get(variant);
      return aspect == null ? Aspect.NONE : aspect;
   }

   public Value getBaseValue(Variant variant) {
      Value value = baseValues.get(variant);
      return value == null ? Value.EMPTY : value;
   }

   public Value getGrossValue(Variant variant) {
      Value value = grossValues.get(variant);
      return value == null ? Value.EMPTY : value;
   }

   /** The residual value, or null where the asset has no value to degrade. */
   public NetValue getNetValue(Variant variant) {
      return netValues.get(variant);
   }
}
