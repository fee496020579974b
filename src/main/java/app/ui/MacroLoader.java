package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The entries the catalogue's macro sections allow: below each section element an element per entry, its
 * text the entry's key. Until a section is read every entry is allowed.
 */
final class MacroLoader {
    private static final Set<String> allowed = new HashSet<>();

    private MacroLoader() {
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
            for (Node entry : section.childNodes()) {
                if (!entry.isElement()) {
                    continue;
                }
                String key = entry.getValue("").trim();
                if (!key.isEmpty()) {
                    allowed.add(key);
                }
            }
        }
    }

    static synchronized boolean accepts(ResourceKey key) {
        if (allowed.isEmpty() || key == null) {
            return true;
        }
        for (String alias : key.getAliases()) {
            if (allowed.contains(alias)) {
                return true;
            }
        }
        return false;
    }
}
