/*
 * Stores the results of an analysis run under four-part keys of scope, asset node, second node and
 * category, with one hash map for each reading (impact, alternative, default) chosen by the
 * IMPACT, ALT and DEFAULT indexes. Overloads that take only a person and a category read the key
 * whose two nodes are null, the scope-wide result; the others read one node pair. Value reads turn
 * a missing entry into Value.EMPTY, while item and grade reads return null. Entry resolvers live
 * in a separate insertion-ordered map keyed with a null scope, and begin and reload only set the
 * flag that isOpen reports.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of an analysis by pairs: per scope, asset, the asset it reaches the first through
 * (or none) and category, the value under each of the three readings (impact, alternative, default),
 * the margin it rests on and its grade.
 */
public class ValueResolver2 {
    /**
     * Indexes into values; each reading has its own map over the same keys.
     */
    private static final int IMPACT = 0;
    private static final int ALT = 1;
    private static final int DEFAULT = 2;

    private final List<Map<List<Object>, Value>> values = Arrays.asList(new HashMap<>(), new HashMap<>(), new HashMap<>());
    private final Map<List<Object>, Item3> items = new HashMap<>();
    private final Map<List<Object>, Grade> grades = new HashMap<>();
    /**
     * Insertion-ordered, so getEntries and getGroups list resolvers in the order their keys were
     * first added.
     */
    private final Map<List<Object>, EntryResolver> entries = new LinkedHashMap<>();
    private boolean open;

    private static List<Object> key(Object scope, ProjectNode node, ProjectNode other, Category3 category) {
        return Arrays.asList(scope, node, other, category);
    }

    /** Opens the store for the views of the current run. */
    public void begin() {
        // Only isOpen reads this flag; no lookup or store depends on it.
        open = true;
    }

    /** Marks the results as read again by the views. */
    public void reload() {
        open = false;
    }

    public void put(Object scope, ProjectNode node, ProjectNode other, Category3 category,
            Value impact, Value alt, Value dflt, Item3 item, Grade grade) {
        // All three readings are stored even when null and replace earlier ones, and a stored null
        // reads back as EMPTY through get; a null item or grade instead leaves the earlier one in
        // place.
        List<Object> k = key(scope, node, other, category);
        values.get(IMPACT).put(k, impact);
        values.get(ALT).put(k, alt);
        values.get(DEFAULT).put(k, dflt);
        if (item != null) {
            items.put(k, item);
        }
        if (grade != null) {
            grades.put(k, grade);
        }
    }

    public void addEntry(ProjectNode node, ProjectNode other, Category3 category, EntryResolver entry) {
        // The scope part is always null, so one entry serves every scope, and findMeasure looks it
        // up with the same null scope.
        entries.put(key(null, node, other, category), entry);
    }

    public boolean isOpen() {
        return open;
    }

    private Value get(int reading, Object scope, ProjectNode node, ProjectNode other, Category3 category) {
        Value v = values.get(reading).get(key(scope, node, other, category));
        // A missing key and a stored null both come back as Value.EMPTY, so callers never see null
        // from the value reads.
        return v == null ? Value.EMPTY : v;
    }

    // --- by person ---

    public Value impactValue(Person person, Category3 category) {
        // Reads the scope-wide impact, stored under null for both nodes.
        return get(IMPACT, person, null, null, category);
    }

    public Value impactValue(Person person, ProjectNode node, ProjectNode other, Category3 category) {
        return get(IMPACT, person, node, other, category);
    }

    public Value mode1Value(Person person, Category3 category) {
        return get(ALT, person, null, null, category);
    }

    public Value mode1Value(Person person, ProjectNode node, ProjectNode other, Category3 category) {
        return get(ALT, person, node, other, category);
    }

    public Value defaultValue(Person person, Category3 category) {
        return get(DEFAULT, person, null, null, category);
    }

    public Value defaultValue(Person person, ProjectNode node, ProjectNode other, Category3 category) {
        return get(DEFAULT, person, node, other, category);
    }

    public Value find(Person person, ProjectNode node, ProjectNode other, Category3 category) {
        return get(IMPACT, person, node, other, category);
    }

    public Value valueFor(Person person, ProjectNode node, ProjectNode other, Category3 category) {
        return get(IMPACT, person, node, other, category);
    }

    public Grade gradeFor(Person person, ProjectNode node, ProjectNode other, Category3 category) {
        return grades.get(key(person, node, other, category));
    }

    // --- by scope ---

    public Value resolve(Person scope, Category3 category) {
        return get(IMPACT, scope, null, null, category);
    }

    public Value resolveAlt(Person scope, Category3 category) {
        return get(ALT, scope, null, null, category);
    }

    public Value resolveDefault(Person scope, Category3 category) {
        return get(DEFAULT, scope, null, null, category);
    }

    public Value resolveFor(Person scope, ProjectNode node, ProjectNode other, Category3 category) {
        return get(IMPACT, scope, node, other, category);
    }

    public Value resolveForAlt(Person scope, ProjectNode node, ProjectNode other, Category3 category) {
        return get(ALT, scope, node, other, category);
    }

    public Value resolveForDefault(Person scope, ProjectNode node, ProjectNode other, Category3 category) {
        return get(DEFAULT, scope, node, other, category);
    }

    public Item3 resolveItem(Person scope, Category3 category) {
        // Unlike the value reads, a missing item comes back as null.
        return items.get(key(scope, null, null, category));
    }

    public Item3 resolveItem(Person scope, ProjectNode node, ProjectNode other, Category3 category) {
        return items.get(key(scope, node, other, category));
    }

    // --- entries ---

    public Collection<EntryResolver> getEntries() {
        // A live view of the map, so later addEntry calls show through it.
        return entries.values();
    }

    public Collection<EntryResolver> getGroups() {
        // A copy taken now, unaffected by later additions.
        return new ArrayList<>(entries.values());
    }

    public EntryResolver findMeasure(ProjectNode node, ProjectNode other, Category3 category) {
        return entries.get(key(null, node, other, category));
    }
}
