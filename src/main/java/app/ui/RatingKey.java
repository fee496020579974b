/*
 * Pairs an owner with an adjustment as a key whose equality and hash depend on the adjustment
 * alone. So two keys with different owners but equal adjustments match.
 */
package app.ui;

public class RatingKey {

  private final ProjectNode owner;
  private final Adjustment key;

  public RatingKey(ProjectNode owner, Adjustment key) {
    this.owner = owner;
    this.key = key;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Different hash codes rule out equality before the class check and the cast.
    if (o == null || hashCode() != o.hashCode()) return false;
    if (getClass() != o.getClass()) return false;
    RatingKey that = (RatingKey) o;
    return key.equals(that.key);
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  public ProjectNode getOwner() {
    return owner;
  }

  public ProjectNode getTarget() {
    return key.getNode();
  }

  public Category3 getStyle() {
    return key.getStyle();
  }

  public Adjustment getKey() {
    return key;
  }

}
