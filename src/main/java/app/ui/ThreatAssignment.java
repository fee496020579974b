/*
 * Holds the assessment of one threat on one node: a level that is never null, an optional comment
 * and aspect, and at most one distribution per resource key. Static helpers treat a distribution
 * as empty when its text form is empty, and write it as that text.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** What a threat does to an asset: the degradation level, its spread over the dimensions, the aspect and a comment. */
public class ThreatAssignment {
   private final ProjectNode node;
   private final Threat threat;
   private Level level = Level.NONE;
   private String comment;
   private Aspect aspect;
   /**
    * Keyed by resource; setDistribution with null removes the key, so getWeighting then returns
    * null for it.
    */
   private final Map<ResourceKey, Distribution> distributions = new HashMap<>();

   public ThreatAssignment(ProjectNode node, Threat threat) {
      this.node = node;
      this.threat = threat;
   }

   public ProjectNode getNode() {
      return node;
   }

   public Threat getThreat() {
      return threat;
   }

   public Level getLevel() {
      return level;
   }

   public void setLevel(Level level) {
      // Null is stored as NONE, so getLevel never returns null.
      this.level = level == null ? Level.NONE : level;
   }

   public String getComment() {
      return comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public Aspect getAspect() {
      return aspect;
   }

   public void setAspect(Aspect aspect) {
      this.aspect = aspect;
   }

   public Distribution getWeighting(ResourceKey key) {
      return distributions.get(key);
   }

   public void setDistribution(ResourceKey key, Distribution distribution) {
      if (distribution == null) {
         distributions.remove(key);
      } else {
         distributions.put(key, distribution);
      }
   }

   public static boolean isEmpty(Distribution distribution) {
      // Counts as empty when null or when toString gives "", the same text that write would put
      // out.
      return distribution == null || distribution.toString().isEmpty();
   }

   /** Writes a distribution as the element's text, in the form {@code Distribution.parse} reads. */
   public static void write(DocumentWriter2 writer, Distribution distribution) {
      // A null distribution writes nothing.
      if (distribution != null) {
         writer.writeText(distribution.toString());
      }
   }
}
