package app.ui;

/** A file is not in the expected archive or container format. */
public class ArchiveOpenException extends AppException {

    public ArchiveOpenException() {
        super();
    }

    public ArchiveOpenException(String message) {
        super(message);
    }
}
