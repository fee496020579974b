package app.ui;

/** A text could not be parsed into the requested value. */
public class ParseFailure extends Exception {

    public ParseFailure(String message) {
        super(message);
    }
}
