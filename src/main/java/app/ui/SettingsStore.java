package app.ui;

import java.io.File;
import java.io.IOException;

/** The categories of the settings, loaded section by section from the files the library index names. */
public class SettingsStore extends RuleRegistry {

    public void load(String section, File file) throws IOException, ParseException2 {
        loadSection(section, AltFormatReader.read(file));
    }

    public RuleRegistry getColumns() {
        return this;
    }
}
