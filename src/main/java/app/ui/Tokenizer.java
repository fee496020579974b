package app.ui;

/**
 * Reads a filter pattern character by character: single marks, names and
 * numbers, with blanks between them skipped.
 */
class Tokenizer {
    private static final String DELIMITERS = "=,{}[]();";

    private final String text;
    private int pos;

    Tokenizer(String text) {
        this.text = text == null ? "" : text;
    }

    private void skipBlanks() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    boolean atEnd() {
        skipBlanks();
        return pos >= text.length();
    }

    /** Reads the given mark if it comes next. */
    boolean accept(char c) {
        skipBlanks();
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /** Reads one of the given marks if it comes next. */
    boolean accept(char[] marks) {
        skipBlanks();
        if (pos < text.length() && marks != null) {
            for (char c : marks) {
                if (text.charAt(pos) == c) {
                    pos++;
                    return true;
                }
            }
        }
        return false;
    }

    /** @return the name up to the next blank or mark, "" if there is none */
    String readWord() {
        skipBlanks();
        int start = pos;
        while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))
                && DELIMITERS.indexOf(text.charAt(pos)) < 0) {
            pos++;
        }
        return text.substring(start, pos);
    }

    /** @return the number that comes next, or -1 if none does */
    int readInt() {
        skipBlanks();
        int start = pos;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        if (start == pos) {
            return -1;
        }
        try {
            return Integer.parseInt(text.substring(start, pos));
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /** Stops the parse at the current position. */
    void fail(String message) throws ParseException2 {
        throw new ParseException2(message, text.substring(Math.min(pos, text.length())), message);
    }

    void fail(String message, String word) throws ParseException2 {
        fail(Messages2.format(message, word));
    }
}
