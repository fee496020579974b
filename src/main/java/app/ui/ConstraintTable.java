/*
 * Keeps one Constraint per registry entry for a project node, indexed by ResourceKey.getIndex(),
 * along with a snapshot copy, a resolved result per entry and a dirty bit set. setValue() stores a
 * constraint and calls refreshAll on the session when the resolved value changes. refreshDirty()
 * rebuilds the results from this node's own constraints. propagate() hands this node's constraints
 * to each node in its weight map, whose propagateTo() blends scaled amounts into its own results
 * and marks those entries dirty. getResult() and getDirtyBits() call resolveAll on the registry
 * first, so callers see up-to-date results.
 */
package app.ui;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ConstraintTable {
    /**
     * Shared empty set returned by getDirtyBits() for inactive nodes; callers must not modify it.
     */
    private static final BitSet EMPTY;
    private final Session source;
    private final ElementRegistry store;
    private final ProjectNode context;
    /**
     * Null slots mean the entry has no constraint; getValue() maps them to Constraint.UNSET.
     */
    private final Constraint[] values;
    /**
     * Holds only references, so restoring brings back the same Constraint objects, including any
     * later changes to their tag sets.
     */
    private final Constraint[] snapshot;
    private final BitSet dirty = new BitSet();
    /**
     * Starts as Value.EMPTY in every slot. It is overwritten by refreshDirty() and added to by
     * propagateTo().
     */
    private final Value[] results;
    private static final String[] strings;

    static {
        // Decodes the string table: each length-prefixed segment is XORed with a key and a 7-entry mask
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 12;
        int position = -1;
        int key = 36;
        boolean lastBlock = false;
        while (encodedLength > 0) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 13;
            position = -1;
            key = 57;
            lastBlock = true;
        }
        strings = decoded;
        EMPTY = new BitSet();
    }

    /**
     * All three arrays are sized by Registry.entryCount(), so each ResourceKey index must be below
     * that count.
     */
    ConstraintTable(ProjectNode projectNode) {
        this.source = projectNode.context;
        this.store = this.source.getRegistry();
        this.context = projectNode;
        int entryCount = Registry.entryCount();
        this.values = new Constraint[entryCount];
        this.snapshot = new Constraint[entryCount];
        this.results = new Value[entryCount];
        Arrays.fill(this.results, Value.EMPTY);
    }

    /**
     * Only the constraint references are copied, so both tables share the same Constraint objects,
     * and setBindings() on either one trims tags seen by both. Results and snapshot start fresh.
     */
    ConstraintTable(ProjectNode projectNode, ConstraintTable other) {
        this(projectNode);
        System.arraycopy(other.values, 0, this.values, 0, this.values.length);
    }

    /**
     * Captures the current constraints so that restoreSnapshot() can roll back any later
     * setValue() calls.
     */
    void saveSnapshot() {
        System.arraycopy(this.values, 0, this.snapshot, 0, this.snapshot.length);
    }

    void restoreSnapshot() {
        System.arraycopy(this.snapshot, 0, this.values, 0, this.values.length);
        this.source.refreshAll();
    }

    /**
     * The registry is resolved first so the bits reflect the current propagation.
     */
    BitSet getDirtyBits() {
        if (this.context.isInactive()) {
            return EMPTY;
        }
        this.store.resolveAll();
        return this.dirty;
    }

    /**
     * Both checks compare the old slot to the new value, so they must run before the slot is
     * overwritten.
     */
    public void setValue(ResourceKey key, Constraint value) {
        boolean differs;
        boolean unitChanged;
        int index = key.getIndex();
        differs = differs(this.values[index], value);
        unitChanged = differs && changedUnit(this.values[index], value);
        this.values[index] = value;
        if (unitChanged) {
            context.clearDependencyCache();
        }
        if (differs) {
            this.source.refreshAll();
        }
    }

    /**
     * Returns false for the same reference or the same resolved Value, and true when the levels
     * differ. Otherwise it compares amounts by relative difference. A null on one side throws
     * inside resolve() and is caught as a change.
     */
    private boolean differs(Constraint constraint, Constraint other) {
        boolean changed;
        try {
            if (constraint == other) {
                return false;
            }
            Value value;
            Value otherValue;
            value = constraint.resolve();
            otherValue = other.resolve();
            if (value == otherValue) {
                return false;
            }
            if (value.getLevel() != otherValue.getLevel()) {
                return true;
            }
            double amount = value.getAmount();
            double otherAmount = otherValue.getAmount();
            try {
                // Example: 100 against 100.05 gives 0.0005, which is not above 0.001, so no change
                // is reported.
                double abs = (Math.abs(amount - otherAmount) / amount);
                if (abs > 0.001d) {
                    changed = true;
                } else {
                    changed = false;
                }
                return changed;
            } catch (Exception ex) {
                throw unwrap(ex);
            }
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True only when exactly one side resolves to a set value. setValue() then clears the node's
     * dependency cache.
     */
    private boolean changedUnit(Constraint constraint, Constraint other) {
        if (constraint == other) {
            return false;
        }
        boolean wasSet = constraint != null && Value.isSet(constraint.resolve());
        boolean isSet = other != null && Value.isSet(other.resolve());
        if (wasSet != isSet) {
            return true;
        }
        return false;
    }

    public Constraint getValue(ResourceKey resourceKey) {
        if (this.context.isInactive()) {
            return Constraint.UNSET;
        }
        Constraint constraint = this.values[resourceKey.getIndex()];
        if (constraint == null) {
            return Constraint.UNSET;
        }
        return constraint;
    }

    /**
     * The registry is resolved first, so the result includes contributions from other nodes.
     */
    public Value getResult(ResourceKey resourceKey) {
        this.store.resolveAll();
        Value value = this.results[resourceKey.getIndex()];
        if (value == null) {
            return Value.EMPTY;
        }
        return value;
    }

    void writeTo(StreamingXmlWriter xmlWriter2, boolean compact) {
        int[] probe = Group.probe();
        Iterator it = Registry.getEntries().iterator();
        while (it.hasNext()) {
            ResourceKey resourceKey = (ResourceKey) it.next();
            Constraint constraint = this.values[resourceKey.getIndex()];
            if (constraint != null) {
                constraint.writeToValue(xmlWriter2, this.context, resourceKey, compact);
            }
            if (probe == null) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        return this.context.getSimpleName();
    }

    /**
     * It overwrites every result with the node's own resolved constraint, which drops any earlier
     * blended contributions, so it has to run before propagation adds to the results.
     */
    void refreshDirty() {
        int[] probe = Group.probe();
        this.dirty.clear();
        for (ResourceKey resourceKey : Registry.getEntries()) {
            int index = resourceKey.getIndex();
            this.results[index] = getValue(resourceKey).resolve();
            this.dirty.set(index, Value.isNonZero(this.results[index]));
            if (probe == null) {
                break;
            }
        }
    }

    /**
     * Does nothing for an inactive node or one with no non-zero constraint. Otherwise each
     * weighted node's table receives this node as the sender, this node's constraints and the
     * weight tied to that node.
     */
    void propagate() {
        int[] probe = Group.probe();
        if (this.context.isInactive() || !hasAnySet()) {
            return;
        }
        Map<ProjectNode, Weight> weights = this.context.getWeights();
        for (ProjectNode projectNode : weights.keySet()) {
            projectNode.getClassState().propagateTo(this.context, this.values, weights.get(projectNode));
            if (probe == null) {
                break;
            }
        }
    }

    /**
     * Entries are skipped when the sender's constraint is null or unset, or when the sender has
     * the value bit for that key.
     */
    private void propagateTo(ProjectNode projectNode, Constraint[] constraints, Weight scaling) {
        int[] probe = Group.probe();
        if (this.context.isInactive()) {
            return;
        }
        // Without the plugin, or with neutral scaling, each entry only feeds its own slot
        boolean direct = !this.source.getPluginHost().isEnabled() || scaling.isNeutral();
        Iterator it = Registry.getEntries().iterator();
        while (true) {
            int hasNext = it.hasNext() ? 1 : 0;
            entries:
            while (true) {
                if (hasNext != 0) {
                    ResourceKey key = (ResourceKey) it.next();
                    int index = key.getIndex();
                    // Each surviving entry either blends into its own slot or is spread across
                    // every target slot, following the percentage the scaling gives.
                    if (Constraint.isNullOrUnset(constraints[index]) && probe != null || projectNode.hasValueBit(key) && probe != null) {
                        break;
                    }
                    apply:
                    {
                        if (direct) {
                            // In direct mode the percentage for key to itself scales the amount.
                            // Example: 50 gives a factor of 0.5.
                            int percent = scaling.percent(key, key);
                            if (percent == 0 && probe != null) {
                                break;
                            }
                            Value value = blend(this.results[index], constraints[index].resolve(), percent / 100.0f);
                            this.results[index] = value;
                            if (Value.isNonZero(value)) {
                                this.dirty.set(index);
                            }
                            if (probe != null) {
                                break apply;
                            }
                        }
                        // Spread mode: each target slot receives the source amount scaled by
                        // scaling.percent(target, key), and slots with 0 percent are skipped.
                        for (ResourceKey target : Registry.getEntries()) {
                            int targetIndex = target.getIndex();
                            int percent = scaling.percent(target, key);
                            hasNext = percent;
                            if (probe == null) {
                                continue entries;
                            }
                            if (hasNext == 0 && probe != null) {
                                continue;
                            }
                            Value value = blend(this.results[targetIndex], constraints[index].resolve(), percent / 100.0f);
                            this.results[targetIndex] = value;
                            if (Value.isNonZero(value)) {
                                this.dirty.set(targetIndex);
                            }
                            if (probe == null) {
                                break;
                            }
                        }
                    }
                    if (probe != null) {
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns the base unchanged when the factor is zero or the added value is empty or carries no
     * amount. A factor of 1 adds the value as is.
     */
    private Value blend(Value base, Value added, float factor) {
        if (factor == 0.0f || Value.isEmpty(added) || added.getAmount() == 0.0d) {
            return base;
        }
        if (factor == 1.0f) {
            return Value.combine(this.source, base, added);
        }
        // Example: factor 0.25 with an added amount of 8 combines the base with a new value of
        // amount 2.
        return Value.combine(this.source, base, Value.fromAmount(this.source, added.getAmount() * factor));
    }

    void collectTags(Set<Option> set) {
        int[] probe = Group.probe();
        if (this.context.isInactive()) {
            return;
        }
        for (Constraint constraint : this.values) {
            if (constraint != null) {
                set.addAll(constraint.getTags());
            }
            if (probe == null) {
                break;
            }
        }
    }

    /**
     * Changes the live tag sets returned by Constraint.getTags(), keeping only the options in the
     * given set.
     */
    void setBindings(Set<Option> set) {
        for (Constraint constraint : this.values) {
            if (constraint != null) {
                constraint.getTags().retainAll(set);
            }
        }
    }

    /**
     * Reports whether any of this node's own constraints resolves to a non-zero value. propagate()
     * uses it to skip nodes with nothing to pass on.
     */
    boolean hasAnySet() {
        int[] probe = Group.probe();
        if (this.context.isInactive()) {
            return false;
        }
        for (ResourceKey resourceKey : Registry.getEntries()) {
            boolean isNonZero = Value.isNonZero(getValue(resourceKey).resolve());
            if (probe == null) {
                return isNonZero;
            }
            if (isNonZero) {
                return true;
            }
            if (probe == null) {
                break;
            }
        }
        return false;
    }

    boolean hasAnyResult() {
        int[] probe = Group.probe();
        if (this.context.isInactive()) {
            return false;
        }
        for (ResourceKey resourceKey : Registry.getEntries()) {
            boolean isNonZero = Value.isNonZero(getResult(resourceKey));
            if (probe == null) {
                return isNonZero;
            }
            if (isNonZero) {
                return true;
            }
            if (probe == null) {
                break;
            }
        }
        return false;
    }

    /**
     * Picks a message by the highest resolved level among the constraints: above 5, from 3 to 5,
     * from 1 to 2, or 0 and below. Example: a highest level of 4 selects strings[3].
     */
    String describeLevel() {
        int[] probe = Group.probe();
        int i = 0;
        for (Constraint constraint : this.values) {
            if (probe == null) {
                break;
            }
            if (constraint != null) {
                i = Math.max(i, constraint.resolve().getLevel());
            }
        }
        if (i > 5) {
            return Messages.get(strings[2]);
        }
        if (i <= 2) {
            return i > 0 ? Messages.get(strings[0]) : Messages.get(strings[1]);
        }
        return Messages.get(strings[3]);
    }

    /**
     * Returns the exception unchanged. In differs() the rethrow is caught by the outer handler,
     * which then reports a change.
     */
    private static Exception unwrap(Exception exception) {
        return exception;
    }
}
