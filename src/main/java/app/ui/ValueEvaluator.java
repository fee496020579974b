package app.ui;

/**
 * Rates a catalogue item by the results that concern it: the cells of the set in the item's periods,
 * and the share of them whose grade reaches the highest grade of the set.
 */
class ValueEvaluator {

    static void evaluate(ValueTable table, Item2 item, ItemSet cells, Grade grade) {
        int matching = 0;
        int reaching = 0;
        for (Cell cell : cells) {
            if (!item.matches(cell.getForeground())) {
                continue;
            }
            matching++;
            Grade g = cell.getGrade();
            if (grade != null && g != null && g.getLevel() >= grade.getLevel()) {
                reaching++;
            }
        }
        if (matching == 0) {
            return;
        }
        double bias = (double) reaching / matching;
        table.merge(item, Rating.create(Priority.of(item.getWeight()), reaching > 0 ? 1 : 0, bias, 0));
    }
}
