package app.ui;

import java.util.List;

/** A named row of a result table: the cells of one node and category taken together. */
public class TableRow extends ResultRow {
  private final String name;

  public TableRow(String name, ProjectNode group, ProjectNode ownerGroup, Category3 label, List<Cell> cells) {
    super(group, ownerGroup, label, cells);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
