package app.ui;

/**
 * Weighted mean of the scores of a book's entries for one person, each entry counted by its weight.
 */
class WeightCalculator {
    private final RuleEvaluator evaluator;

    WeightCalculator(RuleEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    double computeWeight(Person person) {
        Group4 book = evaluator.getRule();
        if (book == null) {
            return 0.0;
        }
        double total = 0.0;
        double weights = 0.0;
        for (ColumnNames node : book.getEntries()) {
            if (node.isFixed() || !evaluator.isUsable(node)) {
                continue;
            }
            double score = evaluator.scoreNode(node, person, person);
            if (score < 0.0) {
                continue;
            }
            double weight = node.getWeight();
            total += weight * score;
            weights += weight;
        }
        return weights > 0.0 ? total / weights : 0.0;
    }
}
