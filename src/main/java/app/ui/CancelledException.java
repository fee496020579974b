package app.ui;

/** The user cancelled the operation. */
public class CancelledException extends Exception {

    public CancelledException() {
        super();
    }
}
