/*
 * Wraps either an adjustment or a search path as a tree entry; each constructor sets one field and
 * leaves the other null.
 */
package app.ui;

/**
 * Tree entry that wraps a dependency adjustment or a search path.
 */
public class NodeWrapper {

  private final Adjustment adjustment;
  private final SearchPath path;

  public NodeWrapper(Adjustment adjustment) {
    this.adjustment = adjustment;
    this.path = null;
  }

  public NodeWrapper(SearchPath path) {
    this.adjustment = null;
    this.path = path;
  }

  public Adjustment getAdjustment() {
    return adjustment;
  }

  public SearchPath getPath() {
    return path;
  }

  @Override
  public String toString() {
    // With a null adjustment the text comes from the path, and String.valueOf shows a null path as
    // "null".
    return adjustment != null ? adjustment.getLabel().getText() : String.valueOf(path);
  }
}
