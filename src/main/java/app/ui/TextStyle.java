/*
 * Holds a text style: a family and a size number plus bold, italic, underline and strikethrough
 * flags; only bold and italic can change after construction.
 */
package app.ui;

public class TextStyle {
    /**
     * Shared presets, all with family 0 and size 22; setBold and setItalic change an instance in
     * place, so use the copy constructor to get an instance you can change.
     */
    public static final TextStyle PLAIN = new TextStyle(0, 22, false, false, false, false);
    public static final TextStyle BOLD = new TextStyle(0, 22, true, false, false, false);
    public static final TextStyle ITALIC = new TextStyle(0, 22, false, true, false, false);
    public static final TextStyle BOLD_ITALIC = new TextStyle(0, 22, true, true, false, false);
    public static final TextStyle UNDERLINED = new TextStyle(0, 22, false, false, true, false);
    public static final TextStyle STRIKETHROUGH = new TextStyle(0, 22, false, false, false, true);
    private int family;
    private int size;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikethrough;

    /**
     * Stores the values as given, with no range checks.
     */
    public TextStyle(int family, int size, boolean bold, boolean italic, boolean underline,
            boolean strikethrough) {
        this.family = family;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikethrough = strikethrough;
    }

    /**
     * Copies all six fields, so a later setBold or setItalic on either instance does not affect
     * the other.
     */
    public TextStyle(TextStyle that) {
        this.family = that.family;
        this.size = that.size;
        this.bold = that.bold;
        this.italic = that.italic;
        this.underline = that.underline;
        this.strikethrough = that.strikethrough;
    }

    public int getFamily() {
        return this.family;
    }

    public int getSize() {
        return this.size;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public boolean isStrikethrough() {
        return this.strikethrough;
    }
}
