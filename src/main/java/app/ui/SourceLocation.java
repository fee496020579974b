package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Where a project, or one of its modules, takes its catalogue filter from: the file named in its
 * settings. The setting may name several files, separated by ';'; each one's place in the text is a span.
 */
class SourceLocation {
    private final String text;
    private final List<Span> spans;

    private SourceLocation(String text) {
        this.text = text;
        List<Span> found = new ArrayList<>();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(';', start);
            if (end < 0) {
                end = text.length();
            }
            int from = start;
            int to = end;
            while (from < to && Character.isWhitespace(text.charAt(from))) {
                from++;
            }
            while (to > from && Character.isWhitespace(text.charAt(to - 1))) {
                to--;
            }
            if (to > from) {
                found.add(new Span(from, to - from));
            }
            start = end + 1;
        }
        this.spans = Collections.unmodifiableList(found);
    }

    /** The location named by the attribute (or else the child element) of the given name, or null. */
    static SourceLocation parse(Node node, String name) {
        if (node == null || name == null) {
            return null;
        }
        String value = node.getAttr(name);
        if (value == null) {
            Node child = node.findElement(name);
            value = child == null ? null : child.getValue();
        }
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return new SourceLocation(value);
    }

    static SourceLocation of(Node node, String name) {
        return parse(node, name);
    }

    /** Hands the locations read from a project's settings to the project and to its modules. */
    static void register(Session session, Map<Object, SourceLocation> locations) {
        for (Map.Entry<Object, SourceLocation> entry : locations.entrySet()) {
            SourceLocation location = entry.getValue();
            if (location == null) {
                continue;
            }
            if (entry.getKey() == session) {
                session.setPendingFilter(location);
            } else if (entry.getKey() instanceof Group) {
                File file = location.getFile();
                if (file != null && file.isFile()) {
                    ResultCache cache = new ResultCache();
                    for (Span span : location.spans()) {
                        cache.load(new File(location.text.substring(span.start(), span.start() + span.length())));
                    }
                    ((Group) entry.getKey()).setCache(cache);
                }
            }
        }
    }

    List<Span> spans() {
        return spans;
    }

    /** The first file named, or null. */
    String getPath() {
        if (spans.isEmpty()) {
            return null;
        }
        Span first = spans.get(0);
        return text.substring(first.start(), first.start() + first.length());
    }

    File getFile() {
        String path = getPath();
        return path == null ? null : new File(path);
    }

    @Override
    public String toString() {
        return text.trim();
    }
}
