/*
 * Collects shape, fill and stroke for a rated node, starting from blank defaults. Each setter
 * combines the new value with the current one instead of replacing it, so repeated calls keep the
 * larger shape and the higher fill. The fields are public, so assigning them directly skips that
 * combining, and border has no setter at all.
 */
package app.ui;

public class RatingProfile {

  private final Session context;
  final ProjectNode source;
  final Category3 store;

  public Scale2 shape;
  public Value border;
  public Grade fill;
  public Value stroke;

  public RatingProfile() {
    this.context = null;
    this.source = null;
    this.store  = null;
    this.shape = Scale2.blank;
    this.border = Value.DEFAULT;
    this.fill = Grade.NONE;
    this.stroke = Value.DEFAULT;
  }

  public RatingProfile(Session context, ProjectNode source, Category3 store) {
    this.context = context;
    this.source = source;
    this.store  = store;
    this.shape = Scale2.blank;
    this.border = Value.DEFAULT;
    this.fill = Grade.NONE;
    this.stroke = Value.DEFAULT;
  }

  public void setShape(Scale2 shape) {
    this.shape = Scale2.larger(this.shape, shape);
  }

  public void setFill(Grade fill) {
    this.fill = ColorGrade.higherOf(this.fill, fill);
  }

  public void setStroke(Value stroke) {
    this.stroke = Value.merge(context, this.stroke, stroke);
  }

}
