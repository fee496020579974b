package app.ui;

/** Puts aspect estimates into the session's assignment table. */
public final class AspectEstimates {
   private AspectEstimates() {
   }

   /** Sets (or, for a null estimate, clears) the estimate of a threat on an asset under an aspect for a variant. */
   public static void apply(Session session, Variant variant, ProjectNode node, Threat threat, Aspect aspect, AspectEstimate estimate) {
      session.getAssignments().setEstimate(variant, node, threat, aspect, estimate);
   }
}
