/*
 * Aggregates a list of cells that share one node and category. Values and margins are combined,
 * while curves and grades keep the largest; each sum starts from an empty value. The list is
 * copied at construction, so later changes to the caller's list don't reach the row.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** An unnamed row of a result table: the cells of one node and category taken together. */
public class ResultRow {
  private final ProjectNode group;
  private final ProjectNode ownerGroup;
  private final Category3 label;
  private final List<Cell> cells;

  public ResultRow(ProjectNode group, ProjectNode ownerGroup, Category3 label, List<Cell> cells) {
    this.group = group;
    this.ownerGroup = ownerGroup;
    this.label = label;
    this.cells = new ArrayList<>(cells);
  }

  public ProjectNode getGroup() {
    return group;
  }

  public ProjectNode getOwnerGroup() {
    // Falls back to the row's own node when no owner node was given.
    return ownerGroup == null ? group : ownerGroup;
  }

  public Category3 getLabel() {
    return label;
  }

  public Value getValueFor(Person scope) {
    Value result = Value.EMPTY;
    for (Cell cell : cells) {
      // Combining reads the node's context, so group must be non-null whenever there are cells;
      // with no cells the result is Value.EMPTY.
      result = Value.combine(group.context, result, cell.getValueFor(scope));
    }
    return result;
  }

  public Scale2 getCurveFor(Person scope) {
    Scale2 result = Scale2.blank;
    for (Cell cell : cells) {
      result = Scale2.larger(result, cell.getLabelFor(scope));
    }
    return result;
  }

  public Grade getGradeFor(Person scope) {
    // Starting from BLANK means a row without cells reports a blank grade rather than null.
    Grade result = ColorGrade.BLANK;
    for (Cell cell : cells) {
      result = Grade.higherOf(result, cell.getGradeFor(scope));
    }
    return result;
  }

  public Value getMarginFor(Person scope) {
    Value result = Value.EMPTY;
    for (Cell cell : cells) {
      result = Value.combine(group.context, result, cell.getMarginFor(scope));
    }
    return result;
  }
}
