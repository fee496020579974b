/*
 * Holds a cell's content as its original text plus a kind flag, 0 for numbers and 1 for text, set
 * only by the two factories.
 */
package app.ui;

public class CellValue {
    private int type;
    private double number;
    private String text;

    @Override
    public String toString() {
        return text;
    }

    static CellValue ofNumber(String s) {
        CellValue v = new CellValue();
        v.text = s;
        // Throws NumberFormatException for non-numeric text, so such input has to go through
        // ofText; the text is kept exactly as given.
        v.number = Double.parseDouble(s);
        v.type = 0;
        return v;
    }

    static CellValue ofText(String s) {
        CellValue v = new CellValue();
        v.text = s;
        v.type = 1;
        return v;
    }

    public boolean isEmpty() {
        return text.isEmpty();
    }

    public boolean isNumber() {
        return type == 0;
    }

    /**
     * A text value leaves this at its default 0.0.
     */
    public double getNumber() {
        return number;
    }

    public boolean isText() {
        return type == 1;
    }

    public String getText() {
        return text;
    }
}
