package app.ui;

class CostCalculator {
    /** The cost of the cell the context stands for, by its grade; -1 when the filter does not take it. */
    static double compute(SearchFilter filter, Context context) {
        if (!filter.matches(context)) {
            return -1.0;
        }
        Grade grade = context.getGrade();
        if (grade == null || grade.getLevel() < 0) {
            return -1.0;
        }
        return grade.getLevel() / 100.0;
    }
}
