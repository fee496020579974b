/*
 * Holds either a text or a number, and setting one clears the other. Display shows the text when
 * it is present, or else the formatted number.
 */
package app.ui;

/**
 * Holds either a text or a numeric value for display.
 */
public class ValueHolder {
    public double value;
    public String text;

    public ValueHolder setText(String text) {
        this.text = text;
        this.value = 0;
        return this;
    }

    /**
     * A negative value is logged as a warning but is still stored.
     */
    public ValueHolder setValue(double value) {
        if (value < 0) {
            Log.warn(tag, value);
        }
        this.text = null;
        this.value = value;
        return this;
    }

    @Override
    public String toString() {
        if (text != null) {
            return text;
        }
        return ColumnFormat.format(value);
    }

    private static final String tag = "".intern();

}
