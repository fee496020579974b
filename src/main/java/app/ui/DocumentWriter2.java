/*
 * Declares the writing operations as abstract methods and adds three concrete ones that only
 * forward: endElement(String) to endElementChecked, writeChild to writeElement and closeElement to
 * endElement. Subclasses produce all output, and the base keeps no state. formatDouble is a helper
 * that subclasses share for turning numbers into text.
 */
package app.ui;

/** Base of the document writers: elements, attributes and text written in order. */
public abstract class DocumentWriter2 {

    public abstract void startElement(String element);

    public abstract void endElement();

    public abstract void endElementChecked(String tag);

    public abstract void writeComment(String comment);

    public abstract void beginDocument();

    public abstract void writeDoctype(String dtd);

    public abstract void writeAttribute(String name, boolean value);

    public abstract void writeAttribute(String name, int value);

    public abstract void writeAttribute(String name, long value);

    public abstract void writeAttribute(String name, double value);

    public abstract void writeAttribute(String name, String value);

    public abstract void writeAttribute(String name, Grade grade);

    public abstract void writeAttribute(String name, Value value);

    public abstract void writeAttribute(String name, Object value);

    public abstract void writeText(String text);

    public abstract void writeValue(String name, boolean value);

    abstract void writeValue(String name, int value);

    abstract void writeValue(String name, long value);

    public abstract void writeValue(String name, double value);

    public abstract void writeElement(String name, String value);

    public abstract void closeAll();

    public abstract void close();

    /** Closes the innermost open element, warning when it is not the named one. */
    public void endElement(String tag) {
        endElementChecked(tag);
    }

    public void writeChild(String name, String value) {
        writeElement(name, value);
    }

    public void closeElement() {
        endElement();
    }

    /** Locale-independent text of a number, without a fraction when it is whole. */
    protected static String formatDouble(double value) {
        // Whole, finite values below 1e15 in size print as a long, so 3.0 gives "3" and -0.0 gives
        // "0"; 2.5, NaN, infinities and 1e15 itself go to Double.toString, giving "2.5", "NaN",
        // "Infinity" and "1.0E15".
        if (!Double.isNaN(value) && !Double.isInfinite(value) && value == Math.rint(value)
                && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
