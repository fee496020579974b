/*
 * Records one link change on primaryTarget as an undoable step: firstTarget holds the connector
 * that undo restores and secondTarget the one that redo reapplies, and both are set after
 * construction. When the chosen connector is null, the link to secondaryTarget is removed instead.
 * The method returns early only when TreeNode4.getNodeCache() yields a non-null array.
 */
package app.ui;

public class NodeChoiceHandler implements Undoable {
  private final ProjectNode primaryTarget;
  private final ProjectNode secondaryTarget;
  private Connector firstTarget;
  private Connector secondTarget;

  public NodeChoiceHandler(ProjectNode primaryTarget, ProjectNode secondaryTarget) {
    this.primaryTarget = primaryTarget;
    this.secondaryTarget = secondaryTarget;
  }

  public void setFirstTarget(Connector firstTarget) {
    this.firstTarget = firstTarget;
  }

  public void setSecondTarget(Connector secondTarget) {
    this.secondTarget = secondTarget;
  }

  @Override
  public void undo() {
    Messages2[] cache = TreeNode4.getNodeCache();
    // With a null firstTarget and a null cache array, the unlink is followed by setLink(null).
    if (this.firstTarget == null) {
      this.primaryTarget.unlink(this.secondaryTarget);
      if (cache != null) {
        return;
      }
    }

    this.primaryTarget.setLink(this.firstTarget);
  }

  @Override
  public void redo() {
    Messages2[] cache = TreeNode4.getNodeCache();
    if (this.secondTarget == null) {
      this.primaryTarget.unlink(this.secondaryTarget);
      if (cache != null) {
        return;
      }
    }

    this.primaryTarget.setLink(this.secondTarget);
  }
}
