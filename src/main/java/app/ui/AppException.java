package app.ui;

/** A document or configuration could not be used by the application. */
public class AppException extends RuntimeException {

    public AppException() {
        super();
    }

    public AppException(String message) {
        super(message);
    }
}
