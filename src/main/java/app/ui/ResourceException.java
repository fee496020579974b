package app.ui;

/** A prompt for a resource (password, choice) was cancelled. */
public class ResourceException extends Exception {

    public ResourceException() {
        super();
    }
}
