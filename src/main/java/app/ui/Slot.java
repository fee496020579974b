package app.ui;

/** The result of one node and category for one scope: its value, margin and grade. */
public class Slot {
  final ProjectNode group;
  final Category3 label;
  Value value;
  Value margin;
  Grade grade;

  Slot(ProjectNode group, Category3 label) {
    this.group = group;
    this.label = label;
    this.value = Value.EMPTY;
    this.margin = Value.EMPTY;
    this.grade = ColorGrade.BLANK;
  }
}
