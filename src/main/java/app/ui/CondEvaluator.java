package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of an analysis by resource: per person, asset, the asset it reaches the first through
 * (or none), category and the two resources of the path, the value and grade found, and the entries
 * of the run.
 */
public class CondEvaluator {
    private final Session session;
    private final Map<List<Object>, Value> values = new HashMap<>();
    private final Map<List<Object>, Grade> grades = new HashMap<>();
    private final Map<List<Object>, EntryResolver> entries = new LinkedHashMap<>();
    private boolean open;

    public CondEvaluator(Session session) {
        this.session = session;
    }

    private static List<Object> key(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2) {
        return Arrays.asList(person, node, other, category, key, key2);
    }

    /** True when every part of the pattern that is set equals the stored key's. */
    private static boolean matches(List<Object> pattern, List<Object> stored) {
        for (int i = 0; i < pattern.size(); i++) {
            Object part = pattern.get(i);
            if (part != null && !part.equals(stored.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** Opens the store for the views of the current run. */
    public void begin() {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void put(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2, Value value, Grade grade) {
        List<Object> k = key(person, node, other, category, key, key2);
        if (value != null) {
            values.put(k, value);
        }
        if (grade != null) {
            grades.put(k, grade);
        }
    }

    public void addEntry(ProjectNode node, ProjectNode other, Category3 category, ResourceKey key, EntryResolver entry) {
        entries.put(key(null, node, other, category, key, null), entry);
    }

    public Value valueFor(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2) {
        return values.get(key(person, node, other, category, key, key2));
    }

    /** The value stored for the person, else the one stored for everybody. */
    public Value resolve(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2) {
        Value value = valueFor(person, node, other, category, key, key2);
        if (value == null && person != null) {
            value = valueFor(null, node, other, category, key, key2);
        }
        return value;
    }

    /** The sum of the values stored under every key that fits the parts given. */
    public Value sumCost(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2) {
        List<Object> pattern = key(person, node, other, category, key, key2);
        Value sum = null;
        for (Map.Entry<List<Object>, Value> entry : values.entrySet()) {
            if (matches(pattern, entry.getKey())) {
                sum = sum == null ? entry.getValue() : Value.add(session, sum, entry.getValue());
            }
        }
        return sum;
    }

    public Grade gradeFor(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2) {
        return grades.get(key(person, node, other, category, key, key2));
    }

    /** The highest grade stored under the keys that fit the parts given. */
    public Grade evaluate(Person person, ProjectNode node, ProjectNode other, Category3 category,
            ResourceKey key, ResourceKey key2) {
        List<Object> pattern = key(person, node, other, category, key, key2);
        Grade best = null;
        for (Map.Entry<List<Object>, Grade> entry : grades.entrySet()) {
            if (matches(pattern, entry.getKey()) && (best == null || entry.getValue().getLevel() > best.getLevel())) {
                best = entry.getValue();
            }
        }
        return best;
    }

    public Collection<EntryResolver> getEntries() {
        return entries.values();
    }

    public Collection<EntryResolver> getRecords() {
        return new ArrayList<>(entries.values());
    }
}
