package app.ui;

/** The project settings a new session starts from: none until the project file sets them. */
class ConfigDefaults {
    static HeaderList create() {
        return new HeaderList();
    }
}
