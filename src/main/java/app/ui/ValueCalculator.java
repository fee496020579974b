/*
 * Computes, for one person, the share of a rule's non-fixed, usable entries that the evaluator
 * scores at 0 or more, giving a number from 0.0 to 1.0.
 */
package app.ui;

/**
 * Share of a book's entries that have a score for one person.
 */
class ValueCalculator {
    private final RuleEvaluator evaluator;

    ValueCalculator(RuleEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    double computeValue(Person person) {
        Group4 book = evaluator.getRule();
        if (book == null) {
            return 0.0;
        }
        int total = 0;
        int scored = 0;
        for (ColumnNames node : book.getEntries()) {
            if (node.isFixed() || !evaluator.isUsable(node)) {
                continue;
            }
            total++;
            if (evaluator.scoreNode(node, person, person) >= 0.0) {
                scored++;
            }
        }
        // With 4 counted entries of which 3 are scored, the result is 0.75; with no counted
        // entries it is 0.0 rather than a division by zero.
        return total == 0 ? 0.0 : (double) scored / total;
    }
}
