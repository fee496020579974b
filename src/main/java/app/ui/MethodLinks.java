/*
 * Keeps, for one group and profile, the child chosen for each choice entry, as a map from the
 * entry's columns to the child's columns. A link is added or replaced by record and read back by
 * resolve, which gives null for an entry with no choice.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

/** The chosen child of each choice entry for one group and profile. */
public class MethodLinks {
    private final Group node;
    private final Person scope;
    private final Map<ColumnNames, ColumnNames> links = new HashMap<ColumnNames, ColumnNames>();

    public MethodLinks(Group node, Person scope) {
        this.node = node;
        this.scope = scope;
    }

    public MethodLinks(MethodLinks other) {
        this(other.node, other.scope);
        // The copy gets its own map holding the other's links, so later records on either object
        // do not reach the other.
        links.putAll(other.links);
    }

    public void record(ColumnNames parent, ColumnNames column, Session context) {
        links.put(parent, column);
    }

    public ColumnNames resolve(ColumnNames column) {
        return links.get(column);
    }

    /**
     * All three getters return the same live map, so a change made through any of them changes
     * what resolve returns.
     */
    public Map<ColumnNames, ColumnNames> getLinks() {
        return links;
    }

    public Map<ColumnNames, ColumnNames> getEntries() {
        return links;
    }

    public Map<ColumnNames, ColumnNames> getMappings() {
        return links;
    }
}
