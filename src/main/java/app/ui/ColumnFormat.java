/*
 * The constants carry the texts shown in place of a score: an empty default and the labels of two
 * RatingLevel values. Both static formatters turn a negative or NaN score into the empty default
 * text.
 */
package app.ui;

import java.text.DecimalFormat;

/**
 * Text of score cells: formatted scores and the marks of cells without one.
 */
public enum ColumnFormat {
    DEFAULT(""),
    NOT_APPLICABLE_MARK(RatingLevel.NA.getLabel()),
    UNKNOWN_MARK(RatingLevel.UNK.getLabel());

    private final String mark;

    ColumnFormat(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        return mark;
    }

    public static String format(double score) {
        if (score < 0.0D || Double.isNaN(score)) {
            return DEFAULT.toString();
        }
        // For example, 0.456 formats as "0.46".
        return new DecimalFormat("0.00").format(score);
    }

    public static String formatValue(double score) {
        if (score < 0.0D || Double.isNaN(score)) {
            return DEFAULT.toString();
        }
        // The score is read as a fraction and shown as a whole percentage, so 0.456 becomes 45.6,
        // rounds to 46 and is shown as "46%".
        return Math.round(score * 100.0D) + "%";
    }
}
