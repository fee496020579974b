package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The working mode and options of a session: the licence level granted at start (0 read only,
 * 1 writable, 2 full), the valuation mode (0, 1 by levels, 2 by amounts), the value source and the
 * named options read from the project.
 */
public class Mode {
    private final Session session;
    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private int level;
    private int mode;
    private int source;

    public Mode(Session session) {
        this.session = session;
    }

    public Session getContext() {
        return session;
    }

    /** Returns to the defaults of a new project; the licence level stays. */
    public void load() {
        options.clear();
        mode = 0;
        source = 0;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return mode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setOption(String name, String value) {
        options.put(name, value);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void applyOptions(Map<String, String> other) {
        options.putAll(other);
    }
}
