package app.ui;

/**
 * A threat on a lower asset (the target) carried over to an upper asset (the source) that depends on it;
 * the source's value in the dimension is degraded by the degree of the dependency.
 */
public class Dependency extends Measure {
   private final ProjectNode target;
   private final ResourceKey targetKey;
   private final double degree;

   public Dependency(ProjectNode source, ProjectNode target, ResourceKey key, ResourceKey targetKey, Threat threat, Distribution distribution, double degree) {
      super(source, key, threat, distribution);
      this.target = target;
      this.targetKey = targetKey;
      this.degree = degree;
   }

   public ProjectNode getSource() {
      return getNode();
   }

   public ProjectNode getTarget() {
      return target;
   }

   public ResourceKey getTargetKey() {
      return targetKey;
   }

   @Override
   protected double getShare() {
      return super.getShare() * degree;
   }
}
