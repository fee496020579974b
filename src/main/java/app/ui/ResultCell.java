package app.ui;

/**
 * A result seen from the node that owns it: the cell of a node, category and property, with the owner's
 * node and, where the owner reports it under another property, that property.
 */
public class ResultCell {
  private final Cell cell;
  private final ProjectNode owner;
  private final ResourceKey altKey;

  public ResultCell(Cell cell, ProjectNode owner, ResourceKey altKey) {
    this.cell = cell;
    this.owner = owner;
    this.altKey = altKey;
  }

  public ProjectNode getGroup() {
    return cell.getBorderStyle();
  }

  public ProjectNode getOwnerGroup() {
    return owner == null ? cell.getBorderStyle() : owner;
  }

  public Category3 getLabel() {
    return cell.getForeground();
  }

  public ResourceKey getNumberFormat() {
    return cell.getNumberFormat();
  }

  public ResourceKey getAltNumberFormat() {
    return altKey == null ? cell.getNumberFormat() : altKey;
  }

  public Value getValueFor(Person scope) {
    return cell.getValueFor(scope);
  }

  public Scale2 getCurveFor(Person scope) {
    return cell.getLabelFor(scope);
  }

  public Grade getGradeFor(Person scope) {
    return cell.getGradeFor(scope);
  }

  public Value getMarginFor(Person scope) {
    return cell.getMarginFor(scope);
  }
}
