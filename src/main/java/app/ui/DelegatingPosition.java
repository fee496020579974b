/*
 * Wraps a Table2 as a Cell that is tied to one ProjectNode and one Category3. The border style,
 * background, foreground and series come from those two stored fields. Values, labels, grades,
 * margins, layout, evaluation and data changes are passed through to the delegate. getPattern and
 * getFontFor return null and setOwner does nothing, so those parts never reach the delegate.
 */
package app.ui;

import java.util.List;

public class DelegatingPosition implements Cell {
  private ProjectNode item;
  private Category3 profile;
  private Table2 delegate;

  DelegatingPosition(ProjectNode item, Category3 profile, Table2 delegate) {
    this.item = item;
    this.profile = profile;
    this.delegate = delegate;
  }

  @Override
  public ProjectNode getBorderStyle() {
    return item;
  }

  /**
   * The same Category3 instance serves as both background and foreground, so here it stands in for
   * a FillSpec as well.
   */
  @Override
  public FillSpec getBackground() {
    return profile;
  }

  @Override
  public Category3 getForeground() {
    return profile;
  }

  @Override
  public Extra getPattern() {
    return null;
  }

  @Override
  public ResourceKey getNumberFormat() {
    return delegate.getNumberFormat();
  }

  @Override
  public Item3 getFontFor(Person person) {
    return null;
  }

  @Override
  public Scale2 getLabel() {
    return delegate.getLabel();
  }

  @Override
  public Scale2 getLabelFor(Person person) {
    return delegate.getLabelFor(person);
  }

  @Override
  public Value getValue() {
    return delegate.getValue();
  }

  @Override
  public Value getValueFor(Person person) {
    return delegate.getValueFor(person);
  }

  @Override
  public ColorGrade getGrade() {
    return delegate.getGrade();
  }

  @Override
  public Grade getGradeFor(Person person) {
    return delegate.getGradeFor(person);
  }

  @Override
  public Value getMargin() {
    return delegate.getMargin();
  }

  @Override
  public Value getMarginFor(Person person) {
    return delegate.getMarginFor(person);
  }

  @Override
  public Alignment getAlignment() {
    return delegate.getAlignment();
  }

  @Override
  public TypeRef getOrientation() {
    return delegate.getOrientation();
  }

  @Override
  public double evaluate(Person person) {
    return delegate.evaluate(person);
  }

  @Override
  public int getIndex() {
    return delegate.getIndex();
  }

  /**
   * Builds a new Adjustment on every call from the stored item and profile, and returns null when
   * either one is missing instead of building a partial pair.
   */
  @Override
  public Adjustment getSeries() {
    if (this.item == null || this.profile == null) {
      return null;
    }
    return new Adjustment(this.item, this.profile);
  }

  @Override
  public void setData(Object object) {
    delegate.setData(object);
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public List<Assignment> getItems() {
    return delegate.getItems();
  }

  /**
   * Does nothing, so the link is not recorded anywhere in this class.
   */
  @Override
  public void setOwner(Assignment link) {
  }
}
