package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** A manifest of help documents: a properties file that maps topic keys to document paths. */
class PropertyIndex {
    private final Properties entries = new Properties();

    private PropertyIndex() {
    }

    static PropertyIndex load(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        }
    }

    static PropertyIndex load(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return read(in);
        }
    }

    private static PropertyIndex read(InputStream in) throws IOException {
        PropertyIndex index = new PropertyIndex();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            index.entries.load(reader);
        }
        return index;
    }

    /** The path the key maps to, or null. */
    String lookup(String key) {
        return key == null ? null : entries.getProperty(key);
    }
}
