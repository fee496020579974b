/*
 * Stores the values, impacts and grades of an analysis run in hash maps keyed by the list of
 * person, asset node and category, and counts the stores in index. Result cells are kept in
 * insertion order under keys the caller chooses, and search paths are kept in a list that
 * findItems filters by node type. Value and impact lookups turn a missing entry into Value.EMPTY,
 * while grade and cell lookups return null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of an analysis per scope (person), asset and category: the value, the impact and the
 * grade, with the result cells of the analysis in the order they were produced.
 */
public class ValueResolver {
    /**
     * Keys come from key(), so equal parts give equal keys through List.equals and List.hashCode.
     */
    private final Map<List<Object>, Value> values = new HashMap<>();
    private final Map<List<Object>, Value> impacts = new HashMap<>();
    private final Map<List<Object>, Grade> grades = new HashMap<>();
    /**
     * Insertion-ordered, so getCells lists cells in the order their keys were first stored;
     * storing again under a key replaces the cell but keeps its place.
     */
    private final Map<Object, Cell> cells = new LinkedHashMap<>();
    private final List<SearchPath> paths = new ArrayList<>();
    /**
     * Number of put calls, overwrites included.
     */
    private int index;

    private static List<Object> key(Object... parts) {
        return Arrays.asList(parts);
    }

    /** The value a property holder sets: its level on the five-step scale. */
    public static Value resolve(Session session, PropertyHolder holder) {
        // No holder or no format gives EMPTY; otherwise the level is the ordinal of the format
        // constant.
        if (holder == null || holder.getFormat() == null) {
            return Value.EMPTY;
        }
        return Value.fromLevel(session, holder.getFormat().ordinal());
    }

    public static Value scale(Value base, double factor) {
        if (!Value.isSet(base)) {
            return Value.EMPTY;
        }
        // The result is an amount with no level: a level-only value of 3 scaled by 0.5 becomes
        // amount 1.5.
        return Value.of((Session) null, base.toDouble() * factor);
    }

    public void put(Person person, ProjectNode node, Category3 category, Value value, Value impact, Grade grade) {
        List<Object> k = key(person, node, category);
        values.put(k, value);
        impacts.put(k, impact);
        // A null grade leaves any grade stored earlier under the same key in place.
        if (grade != null) {
            grades.put(k, grade);
        }
        index++;
    }

    public void putCell(Object key, Cell cell) {
        cells.put(key, cell);
    }

    public void addPath(SearchPath path) {
        paths.add(path);
    }

    public int getIndex() {
        return index;
    }

    public Value resolve(Person person, ProjectNode node, Category3 category) {
        Value v = values.get(key(person, node, category));
        return v == null ? Value.EMPTY : v;
    }

    public Value valueFor(Person person, ProjectNode node, Category3 category) {
        return resolve(person, node, category);
    }

    public Value resolveValue(Person person, ProjectNode node, Category3 category) {
        return resolve(person, node, category);
    }

    public Value resolveImpact(Person person, ProjectNode node, Category3 category) {
        Value v = impacts.get(key(person, node, category));
        return v == null ? Value.EMPTY : v;
    }

    public Value resolveTarget(Person person, ProjectNode node, Category3 category) {
        return resolveImpact(person, node, category);
    }

    /** The impact accumulated over every category of the asset when no category is given. */
    public Value resolveTotal(Person person, ProjectNode node, Category3 category) {
        if (category != null) {
            return resolveImpact(person, node, category);
        }
        // The scan matches person and node by identity and folds each match with Value.combine, so
        // the result takes the highest impact and unites the elements instead of adding the
        // amounts.
        Value total = Value.EMPTY;
        for (Map.Entry<List<Object>, Value> e : impacts.entrySet()) {
            if (e.getKey().get(0) == person && e.getKey().get(1) == node) {
                total = Value.combine(null, total, e.getValue());
            }
        }
        return total;
    }

    public Integer resolveCount(Person person, ProjectNode node, Category3 category) {
        // A null category counts the value entries of every category for this person and node.
        int n = 0;
        for (List<Object> k : values.keySet()) {
            if (k.get(0) == person && k.get(1) == node && (category == null || k.get(2) == category)) {
                n++;
            }
        }
        return n;
    }

    public String resolveLabel(Person person, ProjectNode node, Category3 category) {
        return resolve(person, node, category).getText();
    }

    public Grade gradeFor(Person person, ProjectNode node, Category3 category) {
        // Unlike the value lookups, a missing grade comes back as null.
        return grades.get(key(person, node, category));
    }

    public Cell findCell(Adjustment key) {
        return cells.get(key);
    }

    public Cell findCell(SearchPath key) {
        return cells.get(key);
    }

    public Cell getCell(Adjustment key) {
        return cells.get(key);
    }

    public Cell[] getCells() {
        // Builds a new array on each call, in the cell map's order.
        return cells.values().toArray(new Cell[0]);
    }

    public Cell[] getItems() {
        return getCells();
    }

    public Cell[] getAll() {
        return getCells();
    }

    public List<SearchPath> findItems(Kind kind) {
        List<SearchPath> result = new ArrayList<>();
        for (SearchPath p : paths) {
            // Paths without a node are skipped, and the type is compared by identity.
            if (p.getNode() != null && p.getNode().getType() == kind) {
                result.add(p);
            }
        }
        return result;
    }
}
