package app.ui;

/** The configuration of the library is present but not valid. */
public class ConfigException extends AppException {

    public ConfigException() {
        super();
    }
}
