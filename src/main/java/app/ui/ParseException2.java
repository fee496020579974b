package app.ui;

/** A syntax error found while parsing a document. */
public class ParseException2 extends Exception {

    private final String expected;
    private final String found;

    public ParseException2(String expected, String found, String message) {
        super(message);
        this.expected = expected;
        this.found = found;
    }

    public String getReason() {
        return getMessage();
    }

    /** The offending text, or what was expected where nothing was found. */
    public String getDetail() {
        return found != null ? found : expected;
    }
}
