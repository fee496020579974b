/*
 * Holds a ratio with its text form, computed once at construction, and an index whose text from
 * Labels is the toString result.
 */
package app.ui;

public class Scale {
    final Session owner;
    final int count;
    final double ratio;
    private final String formatted;


    public Scale(Session owner, int labelIndex, double ratio) {
        this.owner = owner;
        this.count = labelIndex;
        this.ratio = ratio;
        formatted = ExpressionParser.format(ratio);
    }

    public String getFormatted() {
        return formatted;
    }

    @Override
    public String toString() {
        return Labels.getLabel(count);
    }
}
