/*
 * Holds the library's labels in static state, guarded by the class lock. load reads a properties
 * file and rebuilds the list, with numeric keys first in numeric order and then the other keys
 * alphabetically. It also sets the scale bounds. The other methods read that list. getLabel falls
 * back to the index as text when no label sits at that position.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The level labels of the installed library, read from its labels file (key = name lines; keys
 * that are numbers give the level order and the scale's base and limit).
 */
public class Labels {
    private static final List<Label> labels = new ArrayList<>();
    private static double scaleBase = 1.0;
    private static double scaleLimit = 1.0;

    public static synchronized void load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        // Sorts numeric keys by value: "2" comes before "10", although as text "10" would come
        // first.
        TreeMap<Double, String> numbered = new TreeMap<>();
        TreeMap<String, String> named = new TreeMap<>();
        for (String key : p.stringPropertyNames()) {
            try {
                // Keys with the same numeric value, such as "1" and "1.0", share one entry, so
                // only one of them becomes a label.
                numbered.put(Double.valueOf(key.trim()), key);
            } catch (NumberFormatException e) {
                named.put(key, key);
            }
        }
        // The list is cleared only after the file has been read, so a failing read leaves the old
        // labels in place.
        labels.clear();
        for (String key : numbered.values())
            labels.add(new Label(key, p.getProperty(key), null, null, null, null));
        for (String key : named.values())
            labels.add(new Label(key, p.getProperty(key), null, null, null, null));
        // Without numeric keys, the scale bounds keep their values from an earlier load, or 1.0.
        if (!numbered.isEmpty()) {
            // A non-positive first key falls back to 1.0. Keys -1 and 3 give base 1.0 and limit 3,
            // while a single key 0.5 gives 0.5 for both.
            scaleBase = numbered.firstKey() > 0 ? numbered.firstKey() : 1.0;
            scaleLimit = Math.max(numbered.lastKey(), scaleBase);
        }
    }

    public static synchronized int count() {
        return labels.size();
    }

    public static synchronized List<Label> all() {
        // A snapshot: later loads do not change a list already returned.
        return Collections.unmodifiableList(new ArrayList<>(labels));
    }

    public static synchronized Label forKey(String key) {
        for (Label label : labels) {
            if (label.getKey().equals(key))
                return label;
        }
        return null;
    }

    public static synchronized String getLabel(int index) {
        // Out of range, the index itself becomes the text. For example, 7 with five labels gives
        // "7".
        if (index < 0 || index >= labels.size())
            return String.valueOf(index);
        return labels.get(index).getName();
    }

    public static synchronized double getScaleBase() {
        return scaleBase;
    }

    public static synchronized double getScaleLimit() {
        return scaleLimit;
    }
}
