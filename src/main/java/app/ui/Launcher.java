package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.Properties;

/**
 * Starts the program: the main window (on the project file named, or without one), or the batch run
 * that a launcher settings file describes.
 */
class Launcher {

    // The edition comes from the build; the edition flags from the program's settings.
    private static void configureEdition() {
        Edition.setMode(Dates.getEdition());
        Edition.resetFlags();
        Properties settings = Messages2.getProperties();
        for (String name : settings.stringPropertyNames()) {
            Edition.applySetting(name, settings.getProperty(name));
        }
    }

    static void start(String input) {
        configureEdition();
        GraphicsConfiguration gc = null;
        DocumentBase document = null;
        if (input != null && !input.isEmpty()) {
            document = new DocumentFile(new File(input));
        }
        new MainFrame(document, gc);
    }

    static void run(String source) {
        configureEdition();
        Edition.unlock();
        int status = 0;
        try {
            ClientLauncher launcher = new ClientLauncher(source == null ? "" : source, null);
            if (launcher.client == null) {
                status = 1;
            }
        } catch (Exception e) {
            if (e instanceof CancelledException) {
                status = 1;
            } else {
                MessageLog.logThrowable(e);
                status = 2;
            }
        }
        Log.flush();
        System.exit(status);
    }
}
