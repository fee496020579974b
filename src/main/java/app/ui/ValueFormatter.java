package app.ui;

/** Writes the values of a report table as text, and scores the entries of a list. */
class ValueFormatter {
    private final RuleEvaluator evaluator;
    private final Person scope;

    ValueFormatter(RuleEvaluator evaluator, Person scope) {
        this.evaluator = evaluator;
        this.scope = scope;
    }

    /** A rating by its label, a number by its value, nothing for no value. */
    static String format(PageContext context, Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof CreditRating) {
            return CreditRating.labelOf((CreditRating) value);
        }
        if (value instanceof CellResult) {
            return CreditRating.labelOf(((CellResult) value).getRating());
        }
        return String.valueOf(value);
    }

    /** The score of an entry for the scope under the evaluator; -1 when it has none. */
    double getScore(ColumnNames entry) {
        CellResult result = entry.findMatch(evaluator, scope);
        return result == null ? -1.0 : result.getScore();
    }
}
