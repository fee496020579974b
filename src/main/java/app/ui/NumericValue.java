package app.ui;

/**
 * A number read from text: surrounding blanks and a trailing percent sign are
 * ignored, and a decimal comma is read as a decimal point.
 */
public final class NumericValue {
    private final double value;

    private NumericValue(double value) {
        this.value = value;
    }

    /** Reads the number; text that is not a number gives NumberFormatException. */
    public static NumericValue parse(String text) {
        String t = text.trim();
        if (t.endsWith("%")) t = t.substring(0, t.length() - 1).trim();
        if (t.indexOf(',') >= 0 && t.indexOf('.') < 0) t = t.replace(',', '.');
        return new NumericValue(Double.parseDouble(t));
    }

    public double numberValue() {
        return value;
    }
}
