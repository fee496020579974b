package app.ui;

import java.io.IOException;

/** A file, directory or resource named by the configuration cannot be read. */
public class FormulaException extends IOException {

    public FormulaException(String path) {
        super(path);
    }
}
