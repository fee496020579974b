package app.ui;

/** The key material does not open the file. */
public class FatalFailure extends Exception {

    public FatalFailure() {
        super();
    }
}
