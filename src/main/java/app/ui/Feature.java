/*
 * Loads a properties resource from the class path, read as UTF-8, and answers questions about the
 * topic tree it describes. load caches each sheet by path in a static map and synchronizes on that
 * map, so later loads of a cached path return the same object. Topic lists and child lists are
 * comma-separated property values, split each time they are asked for. Titles fall back to the
 * topic id itself.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A sheet of named properties that topics and items can carry, read from a resource on the class path:
 * a tree of topics, each with a title, an optional description and alternate, and its sub-topics.
 */
public class Feature {

    /**
     * Holds every sheet loaded so far, keyed by resource path. This class never removes an entry.
     */
    private static final Map<String, Feature> loaded = new HashMap<String, Feature>();

    private final String name;
    private final Properties entries;
    private final List<String> topics;

    private Feature(String path, Properties entries) {
        this.entries = entries;
        // The sheet's name comes from a property and falls back to the path when that property is
        // absent.
        this.name = entries.getProperty("", path);
        // Top-level topic ids, in the order they are listed.
        this.topics = split(entries.getProperty(""));
    }

    /** Whether a sheet exists under this resource path. */
    public static boolean isDefined(String path) {
        if (path == null || path.isEmpty())
            return false;
        // A cached path counts as defined without searching the class path again.
        synchronized (loaded) {
            if (loaded.containsKey(path))
                return true;
        }
        // Paths resolve relative to this class's package unless they begin with '/'.
        return Feature.class.getResource(path) != null;
    }

    public static boolean isAvailable(String path) {
        return isDefined(path);
    }

    public static Feature load(String path) throws FormulaException {
        if (path == null || path.isEmpty())
            throw new FormulaException(String.valueOf(path));
        // The lock is held only for the lookup and the later store, not while the stream is read.
        synchronized (loaded) {
            Feature feature = loaded.get(path);
            if (feature != null)
                return feature;
        }
        InputStream in = Feature.class.getResourceAsStream(path);
        // A missing resource is reported as a FormulaException carrying the path.
        if (in == null)
            throw new FormulaException(path);
        Properties entries = new Properties();
        // try-with-resources closes the reader, and with it the stream, on every way out,
        // including a read failure.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            entries.load(reader);
        } catch (IOException e) {
            // The IOException is attached as the cause so the original read error stays visible.
            FormulaException failure = new FormulaException(path);
            failure.initCause(e);
            throw failure;
        }
        Feature feature = new Feature(path, entries);
        synchronized (loaded) {
            loaded.put(path, feature);
        }
        return feature;
    }

    public static Feature parse(String path) throws FormulaException {
        return load(path);
    }

    public static Feature get(String path) throws FormulaException {
        return load(path);
    }

    private static List<String> split(String list) {
        // Null or blank input gives the shared immutable empty list; anything else gives a new
        // list.
        if (list == null || list.trim().isEmpty())
            return Collections.emptyList();
        List<String> result = new ArrayList<String>();
        // Splits on commas and drops blank parts, so " a, ,b " gives [a, b].
        for (String part : list.split(",")) {
            part = part.trim();
            if (!part.isEmpty())
                result.add(part);
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public boolean isEmpty() {
        return topics.isEmpty();
    }

    public List<String> getTopics() {
        return topics;
    }

    public boolean containsTopic(String id) {
        // An id counts if it is a top-level topic or any key in the sheet.
        return id != null && (topics.contains(id) || entries.containsKey(id));
    }

    /** Every topic that has sub-topics, top-level ones first, each once. */
    public List<String> getPages() {
        Set<String> pages = new LinkedHashSet<String>();
        // Breadth-first walk. Children are appended to pending, so the index loop reaches them
        // after the current level.
        List<String> pending = new ArrayList<String>(topics);
        for (int i = 0; i < pending.size(); i++) {
            String id = pending.get(i);
            List<String> children = getChildren(id);
            // pages.add fails for an id already seen, so its children are not queued again and a
            // cycle cannot loop forever. Leaves are visited but not recorded. For example, with
            // topic a whose children are b and c, where only b has children, the result is [a, b].
            if (!children.isEmpty() && pages.add(id))
                pending.addAll(children);
        }
        return new ArrayList<String>(pages);
    }

    public List<String> getChildren(String id) {
        return split(entries.getProperty(id + ""));
    }

    public int getChildCount(String id) {
        return getChildren(id).size();
    }

    public String getTitle(String id) {
        // With no title property, the id itself is returned.
        return entries.getProperty(id, id);
    }

    public String getDescription(String id) {
        return entries.getProperty(id + "");
    }

    public boolean isAlternate(String id) {
        // parseBoolean is true only for "true", ignoring case, so a missing property gives false.
        return Boolean.parseBoolean(entries.getProperty(id + ""));
    }

    public String getAlternate(String id) {
        return entries.getProperty(id + "");
    }

    /** A key that names a property of the sheet (a topic without sub-topics). */
    public boolean isValidKey(String key) {
        // True only when the key exists and has no child list.
        return key != null && entries.containsKey(key) && getChildren(key).isEmpty();
    }

    public List<String> getSections() {
        return getTopics();
    }

    public List<String> names() {
        return getTopics();
    }

    public List<String> getKeys(String section) {
        return getChildren(section);
    }

    public List<String> valuesOf(String section) {
        return getChildren(section);
    }

    public String getLabel(String key) {
        return getTitle(key);
    }

    public String lookup(String key) {
        return getTitle(key);
    }

    @Override
    public String toString() {
        return name;
    }
}
