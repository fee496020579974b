package app.ui;

/** Puts estimates into the session's assignment table. */
public final class Estimates {
   private Estimates() {
   }

   /** Sets (or, for a null estimate, clears) the estimate of a threat on an asset in a dimension for a variant. */
   public static void apply(Session session, Variant variant, ProjectNode node, Threat threat, ResourceKey key, Estimate estimate) {
      session.getAssignments().setEstimate(variant, node, threat, key, estimate);
   }
}
