/*
 * Holds the values set on one asset's members, keyed by item, and the values resolved from them,
 * keyed by the item's index. refreshDirty rebuilds the resolved values from the asset's own
 * members, and receive then adds what other assets propagate in, scaled by their weight. dirty
 * marks each non-negative index whose resolved value ends non-zero. Readers call resolveAll on the
 * registry before reading results, and edits through setMember or restoreSnapshot ask the session
 * to refresh.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The values an asset's members (assumptions) are given, and the values resolved from them. */
class AssumptionTable {
    private final Session source;
    private final ElementRegistry store;
    private final ProjectNode context;
    /**
     * Kept in insertion order, which sets the order of getIndexed's scan and of writeTo's output.
     */
    private final Map<Item3, Constraint> values = new LinkedHashMap<>();
    private final Map<Item3, Constraint> snapshot = new LinkedHashMap<>();
    /**
     * refreshDirty clears this, so values that receive added before that call are lost; receive
     * has to run after it.
     */
    private final Map<Integer, Value> results = new HashMap<>();
    private final BitSet dirty = new BitSet();

    AssumptionTable(ProjectNode projectNode) {
        this.source = projectNode.context;
        this.store = this.source.getRegistry();
        this.context = projectNode;
    }

    /**
     * The map is new, but putAll puts the same Constraint objects in it; results, dirty and the
     * snapshot start empty.
     */
    AssumptionTable(ProjectNode projectNode, AssumptionTable other) {
        this(projectNode);
        this.values.putAll(other.values);
    }

    void saveSnapshot() {
        this.snapshot.clear();
        this.snapshot.putAll(this.values);
    }

    void restoreSnapshot() {
        this.values.clear();
        this.values.putAll(this.snapshot);
        this.source.refreshAll();
    }

    BitSet getBitSet() {
        if (this.context.isInactive()) {
            return new BitSet();
        }
        this.store.resolveAll();
        // Returns the live set, not a copy, so later refreshes change what the caller holds.
        return this.dirty;
    }

    void setMember(Item3 item, Constraint constraint) {
        if (item == null) {
            return;
        }
        // A null constraint removes the member. The comparison is by identity: storing the same
        // object again, or removing an absent item, leaves old equal to the argument and skips the
        // refresh.
        Constraint old = constraint == null ? this.values.remove(item) : this.values.put(item, constraint);
        if (old != constraint) {
            this.source.refreshAll();
        }
    }

    void setMemberIndex(Item3 item, int level) {
        // Wraps the level in a new Constraint, so the identity check in setMember always sees a
        // change.
        setMember(item, new Constraint(this.source, Value.fromLevel(this.source, level), null, null));
    }

    void removeMember(Item3 item) {
        setMember(item, null);
    }

    Constraint getMemberValue(Item3 item) {
        return this.values.get(item);
    }

    Constraint getIndexed(int index) {
        for (Map.Entry<Item3, Constraint> e : this.values.entrySet()) {
            if (e.getKey().getIndex() == index) {
                return e.getValue();
            }
        }
        return Constraint.UNSET;
    }

    /** The value resolved for the member at the index. */
    Value getScaled(double index) {
        this.store.resolveAll();
        // The cast truncates toward zero, so 2.7 reads index 2. A resolved entry wins; otherwise
        // the stored constraint is resolved directly.
        Value value = this.results.get((int) index);
        return value == null ? getIndexed((int) index).resolve() : value;
    }

    Value getDefault() {
        return getScaled(Item3.DEFAULT.getIndex());
    }

    boolean isVisible() {
        // Looks only at the asset's own members, while isWritable looks at the resolved values,
        // which also hold what other assets passed in.
        for (Constraint constraint : this.values.values()) {
            if (Value.isNonZero(constraint.resolve())) {
                return true;
            }
        }
        return false;
    }

    boolean isWritable() {
        this.store.resolveAll();
        for (Value value : this.results.values()) {
            if (Value.isNonZero(value)) {
                return true;
            }
        }
        return false;
    }

    void resetState() {
        this.values.clear();
        this.results.clear();
        this.dirty.clear();
    }

    void refreshDirty() {
        this.results.clear();
        this.dirty.clear();
        for (Map.Entry<Item3, Constraint> e : this.values.entrySet()) {
            int index = e.getKey().getIndex();
            Value value = e.getValue().resolve();
            this.results.put(index, value);
            // BitSet.set rejects negative indexes, so those results are stored but never marked.
            if (index >= 0 && Value.isNonZero(value)) {
                this.dirty.set(index);
            }
        }
    }

    /** Passes the members' values on to the assets that depend on this one, by their degree. */
    void propagate() {
        if (this.context.isInactive() || !isVisible()) {
            return;
        }
        Map<ProjectNode, Weight> weights = this.context.getWeights();
        for (Map.Entry<ProjectNode, Weight> e : weights.entrySet()) {
            e.getKey().getMemberState().receive(this.values, e.getValue());
        }
    }

    private void receive(Map<Item3, Constraint> incoming, Weight weight) {
        if (this.context.isInactive() || weight.isEmpty()) {
            return;
        }
        // The factor is the largest diagonal percent over all registry entries: percents of 30 and
        // 80 give 0.8, and a member amount of 10 then adds 8.
        double factor = 0.0;
        for (ResourceKey key : Registry.getEntries()) {
            factor = Math.max(factor, weight.percent(key, key) / 100.0);
        }
        for (Map.Entry<Item3, Constraint> e : incoming.entrySet()) {
            int index = e.getKey().getIndex();
            Value added = e.getValue().resolve();
            if (factor == 0.0 || Value.isEmpty(added) || added.getAmount() == 0.0d) {
                continue;
            }
            Value base = this.results.getOrDefault(index, Value.EMPTY);
            // At a factor of exactly 1 the value is combined as it is; otherwise a new value is
            // built from the scaled amount, and the sum replaces the result at that index.
            Value value = factor == 1.0 ? Value.combine(this.source, base, added)
                    : Value.combine(this.source, base, Value.fromAmount(this.source, added.getAmount() * factor));
            this.results.put(index, value);
            if (index >= 0 && Value.isNonZero(value)) {
                this.dirty.set(index);
            }
        }
    }

    void setBindings(Set<Option> set) {
        for (Constraint constraint : this.values.values()) {
            constraint.getTags().retainAll(set);
        }
    }

    void writeTo(StreamingXmlWriter writer, boolean compact) {
        for (Map.Entry<Item3, Constraint> e : this.values.entrySet()) {
            writer.startElement(ConfigLoader.strings[40]);
            writer.writeAttribute("", e.getKey().getName());
            e.getValue().writeTo(writer, compact);
            writer.endElement();
        }
    }

    @Override
    public String toString() {
        return this.context.getSimpleName();
    }
}
