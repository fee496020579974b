package app.ui;

/** The user cancelled the operation. */
public class CancelledException extends AppException {

    public CancelledException() {
        super();
    }
}
