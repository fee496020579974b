package app.ui;

import java.io.File;
import java.io.IOException;

/**
 * The header entries a new project is offered, read from the catalogue: below each section element an
 * entry per element, its name the key and its text the value. The first value read for a key stays.
 */
final class DefaultItems {
    private static final HeaderList items = new HeaderList();

    private DefaultItems() {
    }

    static HeaderList getItems() {
        return items;
    }

    static void load(File file) throws IOException, ParseException2 {
        loadNode(AltFormatReader.readFile(file));
    }

    static synchronized void loadNode(Node node) {
        if (node == null) {
            return;
        }
        for (Node section : node.childNodes()) {
            if (!section.isElement()) {
                continue;
            }
            HeaderList read = new HeaderList();
            read.addAll(section);
            for (ConfigEntry entry : read.getEntries()) {
                if (!hasKey(entry.getKey())) {
                    items.add(entry);
                }
            }
        }
    }

    private static boolean hasKey(String key) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        for (ConfigEntry entry : items.getEntries()) {
            if (key.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }
}
