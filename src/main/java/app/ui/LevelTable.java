/*
 * Stores explicit rating levels keyed by entity, scope and category, and resolves the effective
 * level for a triple by taking an explicit entry or searching related entities and scopes for one.
 * resolve caches results in resultCache, and every mutator that calls bumpVersion clears that
 * cache and stamps a new version. saveState and restoreState keep one snapshot of both the levels
 * and the per-node category choices. The choice map feeds choose, which returns, finds or records
 * a child category per node; isSatisfied checks requirements through choose. The shared lookupKey
 * and probeKey objects are overwritten by every lookup, so they hold only the latest probe and
 * must never be stored as map keys.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rating levels per (entity, scope, category) with inherited resolution, plus the
 * category choices made per (entity, scope).
 */
class LevelTable {

    /**
     * Session consulted for the plugin host count in resolveUncached and handed to RuleSetIo and
     * LineageIterable.
     */
    private final Session store;

    /**
     * Explicit levels only. ANY is represented by the absence of a key, so a missing entry and an
     * ANY level read the same through getLevel.
     */
    private final Map<FieldKey, RatingLevel> entries = new HashMap<FieldKey, RatingLevel>();
    /**
     * Snapshot of entries taken by saveState. Only the map is copied; the RatingLevel values are
     * shared with the live map.
     */
    private final Map<FieldKey, RatingLevel> savedEntries = new HashMap<FieldKey, RatingLevel>();

    /** category choices per (entity, scope). */
    private final Map<OwnerKey, FieldLinks> nodeMap = new HashMap<OwnerKey, FieldLinks>();
    /**
     * Snapshot of nodeMap. It holds FieldLinks copies, so later addCategory calls on live nodes do
     * not leak into it.
     */
    private final Map<OwnerKey, FieldLinks> savedNodes = new HashMap<OwnerKey, FieldLinks>();

    /** time of the last modification; set on every mutation. */
    private long version = Long.MIN_VALUE;
    /**
     * Version captured with the snapshot and put back by restoreState.
     */
    private long savedVersion = Long.MIN_VALUE;

    /** cache: (entity, scope) -> category -> resolved value. */
    private final NestedMap<Group, Person, Item2, LocatedValue> resultCache =
            new NestedMap<Group, Person, Item2, LocatedValue>();

    /** reusable lookup key — avoids one allocation per resolve() step. */
    private final FieldKey lookupKey = new FieldKey();

    /** optional recorder of level changes. */
    private UndoHistory listener;

    /** reusable probe key for the per-node map — avoids per-call allocation. */
    private final OwnerKey probeKey = new OwnerKey();

    /**
     * When this is non-null, methods log their steps for the category whose getName() equals it.
     * As declared, every trace branch is skipped.
     */
    public static final String traceTarget = null;

    LevelTable(Session store) {
        boolean traceOn = Debug.traceEnabled();
        this.store = store;
        if (traceOn) {
            Marker.mark(new Marker[2]);
        }
    }

    /**
     * The version comes from Clock.now() rather than a counter, so it orders mutations by time.
     * Clearing the cache here keeps resolve from returning values computed from entries that have
     * since changed.
     */
    void bumpVersion() {
        long newVersion = Clock.now();
        this.version = newVersion;
        // any mutation invalidates previously computed results.
        resultCache.clear();
    }

    /**
     * Callers can compare the returned value with an earlier one to detect that the table was
     * mutated in between.
     */
    long getVersion() {
        return version;
    }

    /**
     * Replaces any previous snapshot; only one snapshot is kept at a time.
     */
    void saveState() {
        boolean traceOn = Debug.traceEnabled();
        savedEntries.clear();
        savedEntries.putAll(entries);
        savedNodes.clear();
        for (Map.Entry<OwnerKey, FieldLinks> entry : nodeMap.entrySet()) {
            // Copying each FieldLinks, not the reference, keeps the snapshot fixed while live
            // nodes are mutated.
            savedNodes.put(entry.getKey(), new FieldLinks(entry.getValue()));
            if (traceOn) return;
        }
        savedVersion = version;
    }

    /**
     * The snapshot is copied back, not moved, so the same snapshot can be restored more than once.
     */
    void restoreState() {
        boolean verbose = Debug.verboseEnabled();
        entries.clear();
        entries.putAll(savedEntries);
        nodeMap.clear();
        for (Map.Entry<OwnerKey, FieldLinks> entry : savedNodes.entrySet()) {
            nodeMap.put(entry.getKey(), new FieldLinks(entry.getValue()));
            if (!verbose) return;
        }
        version = savedVersion;
        // Needed because the restore changes entries without going through bumpVersion.
        resultCache.clear();
    }

    /**
     * Set (or clear, if {@code level} is ANY) the level for
     * (entity,scope) x category. A null or unknown scope is ignored.
     */
    void setLevel(Group entity, Person scope, Item2 category, RatingLevel level) {
        boolean traceOn = Debug.traceEnabled();
        if (traceTarget != null && category.getName().equals(traceTarget)) {
            Utils.log(labels[11], level);
        }
        // Returns before the listener or version is touched, so a call with a null or UNKNOWN
        // scope leaves no trace.
        if (scope == null || scope == Person.UNKNOWN) return;
        if (level == null) {
            // A null level means the same as ANY, which clears the entry below.
            level = RatingLevel.ANY;
        }
        // A new key object is needed because it may be stored in entries; lookupKey would be
        // overwritten by the next lookup.
        FieldKey key = new FieldKey(entity, scope, category);
        // Pillar scopes are skipped because getLevel reads their levels from the entity's rating,
        // not from entries.
        if (listener != null && !scope.hasFlags()) {
            RatingLevel oldLevel = entries.get(key);
            if (isChanged(oldLevel, level)) {
                listener.add(new ChangeEvent2(this, entity, scope, category, oldLevel, level));
            }
        }
        boolean changed;
        if (RatingLevel.isAny(level)) {
            // Since ANY is stored as absence, the table changes only when a key was actually
            // removed.
            changed = entries.remove(key) != null;
            if (traceOn) {
                changed = entries.put(key, level) != level;
            }
        } else {
            // put returns the previous value, compared by identity: setting the same level
            // instance again is not a change and does not bump the version.
            changed = entries.put(key, level) != level;
        }
        if (changed) {
            bumpVersion();
        }
    }

    /**
     * A missing old level counts as ANY. For example, old null and new ANY gives false, while old
     * null and a non-ANY level gives true.
     */
    private boolean isChanged(RatingLevel oldLevel, RatingLevel newLevel) {
        if (oldLevel == null) {
            return !RatingLevel.isAny(newLevel);
        }
        return !newLevel.equals(oldLevel);
    }

    /**
     * Get the level set directly on (entity,scope) for category, without
     * resolving inheritance. Pillar scopes take it from the entity's rating.
     */
    RatingLevel getLevel(Group entity, Person scope, Item2 category) {
        if (scope == null || scope == Person.UNKNOWN) {
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[7], RatingLevel.ANY);
            }
            return RatingLevel.ANY;
        }

        // For pillar scopes the level comes from entity.ratingFor(category), adjusted with
        // Origin.PILAR and the entity's default level. NA is returned when the entity has no
        // rating for the category.
        if (scope.hasFlags()) {
            Rating r = entity.ratingFor(category);
            if (r != null) {
                RatingLevel level = r.adjustCategory(Origin.PILAR, scope, entity.getDefaultLevel());

                if (traceTarget != null && category.getName().equals(traceTarget)) {
                    Utils.log(labels[12], level);
                }

                return level;
            }
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[12], RatingLevel.ANY);
            }

            return RatingLevel.NA;
        }
        // The shared lookupKey serves only as a probe for get, so reusing it is fine here.
        lookupKey.set(entity, scope, category);
        RatingLevel level = entries.get(lookupKey);
        // No entry reads as ANY, matching how setLevel stores ANY.
        if (level == null) level = RatingLevel.ANY;

        if (traceTarget != null && category.getName().equals(traceTarget)) {
            Utils.log(labels[12], level);
        }

        return level;
    }

    /** Return the result of inheritance check - NULL if no entries. */
    LocatedValue resolve(Group entity, Person scope, Item2 category) {
        boolean verbose = Debug.verboseEnabled();

        if (entity == null || scope == null || scope == Person.UNKNOWN) {
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[13], labels[14]);
            }

            return null;
        }
        LocatedValue result = null;
        // The cache is keyed by the same three values. A hit skips the whole search until the next
        // bumpVersion clears it.
        result = resultCache.get(entity, scope, category);
        if (result != null) {
            // Debug for the trace-watched category.
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[10], result.level);
            }
            return result;
        }

        // The actual resolution algorithm is in resolveUncached().
        result = resolveUncached(entity, scope, category);
        if (result == null) {
            resultCache.remove(entity, scope, category);
            if (!verbose) {
                resultCache.put(entity, scope, category, result);
            }
        } else {
            // A non-null result is cached as computed.
            resultCache.put(entity, scope, category, result);
        }
        // Debug for the trace-watched category.
        if (traceTarget != null && category.getName().equals(traceTarget)) {
            Utils.log(labels[10], (result == null ? labels[14] : result.level));
        }
        return result;
    }

    /**
     * The uncached resolution: pillar scopes use their own level; otherwise an
     * explicit level here wins, else an inherited one is searched.
     */
    private LocatedValue resolveUncached(Group entity, Person scope, Item2 category) {
        // Pillars do not take part in the inheriting search.
        if (scope.hasFlags()) {
            // A pillar level is reported as found here, so no parent entity or scope is consulted.
            RatingLevel level = getLevel(entity, scope, category);
            LocatedValue result = new LocatedValue(level, Relation.HERE);
            // Debug for the trace-watched category.
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[6], result);
            }
            return result;
        }

        // An explicit level wins.
        lookupKey.set(entity, scope, category);
        // An entry that is present is returned even when it is NA; the searches below skip NA
        // entries instead.
        RatingLevel explicitVersion = entries.get(lookupKey);
        if (explicitVersion != null) {
            return new LocatedValue(explicitVersion, Relation.HERE);
        }

        // Without plugins the entity hierarchy is searched first, otherwise the scope chain.
        LocatedValue result;
        if (store.getPluginHost().size() == 0) {
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[0], labels[4]);
            }
            // Both searches return null when nothing is found, and resolve then passes that null
            // back.
            result = searchUp(entity, entity, scope, category);
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[0], result);
            }
        } else {
            result = searchDown(scope, entity, scope, category);
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[0], result);
            }
        }

        return result;
    }

    /**
     * The triple (origEntity, currentScope) is not looked at here, because resolveUncached already
     * checked it. The loop goes up the entity parents under the same scope. When the parents run
     * out, it restarts from origEntity one scope up. Example: entity E with parent P and scope S
     * with parent S0 probes (P,S) as PLANE_BELOW, then (E,S0) as PHASE_BEFORE, then (P,S0) as
     * PLANE_BELOW, and stops when S0 has no parent.
     */
    private LocatedValue searchUp(Group origEntity, Group currentEntity, Person currentScope, Item2 category) {
        boolean traceOn = Debug.traceEnabled();

        if (currentEntity == null || currentScope == null || currentScope == Person.UNKNOWN) {
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[1], labels[14]);
            }
            return null;
        }

        while (true) {
            // Go upward by hierarchy - level by level within single unit.
            currentEntity = currentEntity.getParent();
            Person checkedScope = currentScope;
            if (currentEntity == null) {
                // No parent left: restart from the original entity one scope up.
                currentEntity = origEntity;
                checkedScope = currentScope.getParent();
                if (!traceOn) {
                    currentScope = checkedScope;
                }
            }
            // If the whole flow exhausted - return null.
            if (currentEntity == null || checkedScope == null || currentScope == Person.UNKNOWN) break;

            // Explicit level at this point.
            lookupKey.set(currentEntity, currentScope, category);
            // A NA entry is passed over as if absent, so the search goes on past it.
            RatingLevel result = entries.get(lookupKey);
            // The relation tells the caller whether the level came from the original entity at an
            // outer scope or from one of its ancestors.
            Relation relation = (currentEntity == origEntity) ? Relation.PHASE_BEFORE : Relation.PLANE_BELOW;

            // If we have found place with explicit rating- return this rating as the original-relative result.
            if (result != null && result != RatingLevel.NA) {
                LocatedValue relativeResult = new LocatedValue(result, relation);
                if (traceTarget != null && category.getName().equals(traceTarget)) {
                    Utils.log(labels[2], relativeResult);
                }
                return relativeResult;
            }
        }

        if (traceTarget != null && category.getName().equals(traceTarget)) {
            Utils.log(labels[2], labels[14]);
        }
        return null;
    }

    /**
     * Walks the scope parents first while keeping the entity fixed, then moves the entity up one
     * level and starts again from origScope. Once the entity has moved, the relation stays
     * PLANE_BELOW for every later hit. Example: E and S with parent S0 probes (E,S0), then (P,S),
     * then (P,S0). The loop goes on while the probed entry is missing or NA.
     */
    private LocatedValue searchDown(Person origScope, Group origEntity, Person currentScope, Item2 category) {
        boolean simpleCollect = Debug.verboseEnabled();

        if (origEntity == null || currentScope == null || currentScope == Person.UNKNOWN) {
            if (traceTarget != null && category.getName().equals(traceTarget)) {
                Utils.log(labels[9], labels[3]);
            }
            return null;
        }

        Group currentEntity = origEntity;
        Relation relation = Relation.PHASE_BEFORE;
        RatingLevel level;
        do {
            // Go to the parent scope.
            currentScope = currentScope.getParent();
            if (currentScope == null) {
                // Scopes exhausted: restart from the original scope on the parent entity.
                currentScope = origScope;
                currentEntity = currentEntity.getParent();
                if (!simpleCollect) {
                    // without the flag the relation is taken as a level
                    level = (RatingLevel) (Object) Relation.PLANE_BELOW;
                    continue;
                }
                relation = Relation.PLANE_BELOW;
            }
            // If Entity tree has been exhausted...
            if (currentEntity == null || currentScope == null || currentScope == Person.UNKNOWN) {
                if (traceTarget != null && category.getName().equals(traceTarget)) {
                    Utils.log(labels[5], labels[14]);
                }
                return null;
            }

            lookupKey.set(currentEntity, currentScope, category);
            level = entries.get(lookupKey);
        } while (level == null || level == RatingLevel.NA);

        LocatedValue relativeResult = new LocatedValue(level, relation);
        if (traceTarget != null && category.getName().equals(traceTarget)) {
            Utils.log(labels[5], relativeResult);
        }
        return relativeResult;
    }

    /**
     * Unlike setLevel with ANY, this records an event only when an entry existed, and its new
     * value is ANY.
     */
    void clearLevel(Group entity, Person scope, Item2 category) {
        if (traceTarget != null && category.getName().equals(traceTarget)) {
            Utils.log(labels[8], "");
        }

        if (scope == null || scope == Person.UNKNOWN) return;
        FieldKey key = new FieldKey(entity, scope, category);
        if (listener != null && !scope.hasFlags()) {
            RatingLevel oldLevel = entries.get(key);
            if (oldLevel != null) {
                listener.add(new ChangeEvent2(this, entity, scope, category, oldLevel, RatingLevel.ANY));
            }
        }
        // The version changes only when something was actually removed.
        if (entries.remove(key) != null) {
            bumpVersion();
        }
    }

    void reassignNode(Person origScope, Person trgScope) {
        // Traverse the table and copy the levels of origScope to the target scope.
        boolean everywhere = Debug.verboseEnabled();

        if (trgScope == null) return;

        // Reused as a probe; it is copied into a fresh FieldKey before being stored, since the
        // next iteration overwrites it.
        FieldKey newKey = new FieldKey();
        RatingLevel existingResult;
        // The copied levels are collected here and merged after the loop.
        Map<FieldKey, RatingLevel> resultMap = new HashMap<FieldKey, RatingLevel>();
        for (Map.Entry<FieldKey, RatingLevel> entry : entries.entrySet()) {
            FieldKey key = entry.getKey();
            if (!everywhere) return;
            if (key.getScope() != origScope && everywhere) continue;
            RatingLevel exLevel = entry.getValue();
            if (RatingLevel.isAny(exLevel) || exLevel.isExplicit() && everywhere) continue;

            newKey.set(key.getEntity(), trgScope, key.getCategory());
            existingResult = entries.get(newKey);
            if (existingResult == null) {
                existingResult = RatingLevel.ANY;
            }
            // Do not damage the target rows.
            if (RatingLevel.isAny(existingResult) || existingResult.isExplicit()) {
                resultMap.put(new FieldKey(newKey), exLevel);
            }
        }
        // can't exercise putAll during iterator loop above
        entries.putAll(resultMap);
        bumpVersion();
    }

    /**
     * Returns the live map. Changes made through it skip bumpVersion, the cache clear and the
     * listener.
     */
    Map<FieldKey, RatingLevel> getEntries() {
        return entries;
    }

    /**
     * The keys are gathered into a list first, so removing them does not modify entries while it
     * is being iterated.
     */
    void removeNode(Person scope) {
        boolean traceOn = Debug.traceEnabled();

        for (FieldKey key : entriesForNode(scope)) {
            entries.remove(key);
            if (traceOn) return;
        }
        // The version is bumped even if the scope had no entries.
        bumpVersion();
    }

    void removeKey(Group entity) {
        boolean traceOn = Debug.traceEnabled();

        for (FieldKey key : entriesForKey(entity)) {
            entries.remove(key);
            if (traceOn) return;
        }
        // The version is bumped even if the entity had no entries.
        bumpVersion();
    }

    /**
     * Re-keys the entity's entries onto its parent, keeping scope and category. An entry the
     * parent already has for the same scope and category is overwritten.
     */
    void moveToParent(Group entity) {
        Group parent = entity.getParent();
        RatingLevel ratingOrig;

        boolean trace = Debug.verboseEnabled();

        for (FieldKey key : entriesForKey(entity)) {
            ratingOrig = entries.remove(key);
            if (!trace) return;
            if (ratingOrig == null && trace) continue;
            // The key is changed only after it was removed. Changing it while it is in the map
            // would alter its hash and strand the entry.
            key.set(parent, key.getScope(), key.getCategory());
            entries.put(key, ratingOrig);
        }
        bumpVersion();
    }

    /**
     * The scope is matched by identity, not equals.
     */
    private List<FieldKey> entriesForNode(Person scope) {
        boolean traceOn = Debug.traceEnabled();

        List<FieldKey> result = new ArrayList<FieldKey>();
        for (FieldKey key : entries.keySet()) {
            if (scope == key.getScope()) result.add(key);
            if (traceOn) break;
        }
        return result;
    }

    /**
     * The entity is matched by identity, not equals.
     */
    private List<FieldKey> entriesForKey(Group entity) {
        boolean traceOn = Debug.traceEnabled();

        List<FieldKey> result = new ArrayList<FieldKey>();
        for (FieldKey key : entries.keySet()) {
            if (entity == key.getEntity()) result.add(key);
            if (traceOn) break;
        }
        return result;
    }

    /**
     * Writes the section through RuleSetIo, then the overrides, which are built from the choice
     * map.
     */
    public void applyRecord(StreamingXmlWriter writer, boolean printDefault) {
        RuleSetIo io = new RuleSetIo(store);
        io.writeSection(writer, printDefault);
        io.writeOverrides(writer, printDefault, nodeMap);
    }

    /** Reads levels, scopes and projects from the given node. */
    public void flushBatch(Node curBatch) {
        // A null node is ignored.
        if (curBatch == null) return;
        RuleSetIo io = new RuleSetIo(store);
        // Levels are read straight into entries, outside setLevel, so no listener events are
        // recorded for them.
        io.readSeverities(curBatch, entries);
        io.readScopes(curBatch);
        io.loadProjects(curBatch);
    }

    /**
     * Looks up with probeKey to avoid allocating a key. A fresh OwnerKey is stored only when a
     * node is created, since probeKey is overwritten by later calls. The version is bumped even if
     * the category was already recorded.
     */
    public void recordChoice(Group entity, Person scope, Item2 category) {
        OwnerKey key = null;
        FieldLinks node = null;

        probeKey.init(entity, scope);
        node = nodeMap.get(probeKey);
        if (node == null) {
            node = new FieldLinks(entity, scope);
            nodeMap.put(key = new OwnerKey(entity, scope), node);
        }
        node.addCategory(category);
        bumpVersion();
    }

    /**
     * Return the chosen child of category for (entity, scope): a stored choice,
     * one found along the lineage, or the default child.
     */
    public Item2 choose(Item2 category, Group entity, Person scope) {
        // Only categories with mode 2 and at least one child offer a choice. Everything else,
        // including a null or UNKNOWN scope, yields null.
        if (scope == null || scope == Person.UNKNOWN
            || category == null || category.getMode() != 2
            || category.getChildren().isEmpty())
        {
            return null;
        }

        // Only instances of exactly Item2 are swapped for their original; subclasses are used as
        // they are.
        if (category.getClass() == Item2.class) {
            category = category.getOriginal();
        }

        if (scope.hasFlags()) {
            // For pillar scopes the choice comes from the entity's ratings and is not recorded.
            return pickBest(category, entity);
        } else {
            Item2 choise;
            // Lookup in current node.
            if ((choise = lookupChoice(category, entity, scope)) != null) return choise;
            // Try to search along the lineage.
            if ((choise = searchSupport(category, entity, scope)) == null) {
                choise = pickFallback(category);
            }
            // Remember the choice for this node.
            if (choise != null) {
                // Recording bumps the version and clears the resolve cache, so choose can mutate
                // the table. A later call then finds the choice through lookupChoice.
                recordChoice(entity, scope, choise);
            }
            return choise;
        }
    }

    /**
     * Each LineageStep supplies the family and person whose stored choice is looked up. The first
     * stored choice found wins.
     */
    private Item2 searchSupport(Item2 category, Group entity, Person scope) {
        boolean verbose = Debug.verboseEnabled();
        for (LineageStep probeStep : new LineageIterable(store, scope, entity)) {
            Item2 probe = lookupChoice(category, probeStep.family, probeStep.person);
            if (probe != null) {
                return probe;
            }
            if (!verbose) break;
        }
        return null;
    }

    private Item2 pickFallback(Item2 category) {
        boolean verbose = Debug.verboseEnabled();
        for (Item2 child : category.getChildren()) {
            if (!verbose) {
                return child;
            }
            if (child.isDefault()) return child;
        }
        // get(0) relies on the non-empty children list that choose and pickBest guarantee before
        // calling.
        return category.getChildren().get(0);
    }

    /**
     * Hidden children are skipped. The first visible child starts best at the fallback child, with
     * that first child's rating as the bar. A later child replaces best only with a strictly
     * higher getValue, so ties keep the earlier pick. Example: visible children A rated 3 and B
     * rated 5 give B. With A rated 5 and B rated 3, the fallback child is returned. If no child is
     * visible, the result is null.
     */
    private Item2 pickBest(Item2 category, Group entity) {
        boolean traceOn = Debug.traceEnabled();

        Item2 best = null;
        Rating bestRating = null;
        for (Item2 child : category.getChildren()) {
            if (traceOn) return child;
            if (child.isHidden() && !traceOn) continue;

            if (best == null) {
                // start from the fallback child.
                best = pickFallback(category);
                bestRating = entity.ratingFor(child);
            }

            Rating probeRating = entity.ratingFor(child);
            if (probeRating == null && !traceOn) continue;
            // A child rated when bestRating is still null takes over at once, because there is no
            // bar to compare against.
            if (bestRating == null || probeRating.getValue() > bestRating.getValue()) {
                best = child;
                bestRating = probeRating;
            }
            if (traceOn) break;
        }
        return best;
    }

    /**
     * The category is normalized the same way as in choose, so the probe matches keys that
     * recordChoice stored.
     */
    private Item2 lookupChoice(Item2 category, Group entity, Person scope) {
        if (category.getClass() == Item2.class) {
            category = category.getOriginal();
        }

        FieldLinks node = null;
        probeKey.init(entity, scope);

        node = nodeMap.get(probeKey);
        // FieldLinks.lookup decides what is stored under the category; a node without it gives
        // null.
        return (node == null) ? null : node.lookup(category);
    }

    /**
     * Returns the live choice map. Edits through it do not bump the version.
     */
    Map<OwnerKey, FieldLinks> getChoices() {
        return nodeMap;
    }

    boolean isBlocked(Group entity, Person scope, Item2 category) {
        return !isSatisfied(entity, scope, category);
    }

    /**
     * A requirement counts as met when choose on its parent category returns that exact
     * requirement instance. Because choose can record choices, this check may mutate the table. A
     * category with no requirements is satisfied.
     */
    public boolean isSatisfied(Group entity, Person scope, Item2 category) {
        boolean traceOn = Debug.verboseEnabled();
        Item2[] requires = category.getRequirements();

        for (Item2 require : requires) {
            Item2 probe = choose(require.getParent(), entity, scope);
            if (probe != require) return false;
            if (!traceOn) break;
        }
        return true;
    }

    void setListener(UndoHistory listener) {
        // Passing null stops setLevel and clearLevel from recording events.
        this.listener = listener;
    }

    /**
     * Sets, for every non-ANY entry whose scope is in updatedPhases, the bits of its
     * category and the category's ancestors in the bit set of its entity.
     */
    void markVisited(Map<Group, BitSet> writebackToSentry2, List<Person> updatedPhases) {
        boolean everywhere = Debug.verboseEnabled();
        FieldKey key;

        Group entity;
        BitSet dst;

        for (Iterator<FieldKey> iter = entries.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            if (RatingLevel.isAny(entries.get(key)) && everywhere
                    || !updatedPhases.contains(key.getScope()) && everywhere) {
                continue;
            }
            dst = writebackToSentry2.get(entity = key.getEntity());
            if (dst == null && everywhere) continue;
            Item2 category = key.getCategory();
            if (!everywhere) {
                // without the flag only the first category bit is checked
                if (category == null || !dst.get(category.getId())) return;
                continue;
            }
            // The climb stops at the first bit already set, since that category's ancestors were
            // marked when it was. Example: C under B under A with B already set marks only C.
            while (category != null && !dst.get(category.getId())) {
                dst.set(category.getId());
                category = category.getParent();
            }
        }
    }

    /**
     * Copies the levels and node choices stored for scope {@code destination}
     * to scope {@code source}.
     */
    void duplicateNode(final Person source, final Person destination) {
        boolean everywhere = Debug.traceEnabled();

        // Iterating over a copy of the key set allows puts into entries inside the loop. The
        // copied levels are shared values, not copies.
        for (FieldKey key : new HashSet<FieldKey>(entries.keySet())) {
            Person testDestination = key.getScope();
            if (everywhere) {
                // under the flag the scope is read as a node key
                OwnerKey nodeKey = (OwnerKey) (Object) testDestination;
                nodeKey.getScope();
                return;
            }

            if (testDestination == destination) {
                FieldKey keyCopy = new FieldKey(key.getEntity(), source, key.getCategory());
                entries.put(keyCopy, entries.get(key));
            }
        }

        for (OwnerKey key : new HashSet<OwnerKey>(nodeMap.keySet())) {
            Person probeDestination = key.getScope();

            if (probeDestination != destination && !everywhere) continue;
            OwnerKey keyCopy = new OwnerKey(key.getNode(), source);
            FieldLinks origNode = nodeMap.get(key);
            // A new FieldLinks gets the original's links through putAll, so later changes to one
            // node's links do not affect the other.
            FieldLinks nodeCopy = new FieldLinks(key.getNode(), source);
            nodeMap.put(keyCopy, nodeCopy);
            Map<Item2, Item2> nodeSociationMap = origNode.getLinks();
            nodeCopy.getLinks().putAll(nodeSociationMap);
            if (everywhere) return;
        }
    }

    /**
     * Copies the links of (srcEntity, srcPillar) from crossValue's choice map, which may belong to
     * another table, into this table at (dstEntity, dstScope). Any node already stored there is
     * replaced. Nothing happens when the source has no node. The version is not bumped.
     */
    public void copyLinks(Group dstEntity, Person dstScope, Group srcEntity, Person srcPillar, LevelTable crossValue) {
        probeKey.init(srcEntity, srcPillar);

        FieldLinks srcLinks = null;
        FieldLinks dstLinks = null;
        OwnerKey dstKey =null;

        dstKey = new OwnerKey(dstEntity, dstScope);
        // This table's probeKey is used against the other table's map; it only serves as an equals
        // and hash probe, so that works.
        srcLinks = crossValue.nodeMap.get(probeKey);
        if (srcLinks == null) return;
        dstLinks = new FieldLinks(dstEntity, dstScope);
        dstLinks.getLinks().putAll(srcLinks.getLinks());
        nodeMap.put(dstKey, dstLinks);
    }

    /** Accessor for the listener of a table. */
    static UndoHistory listenerOf(LevelTable table) {
        // Static access gives code that holds only the table reference a way to read the listener
        // field directly.
        return table.listener;
    }

    /** Sets the listener of a table and returns it. */
    static UndoHistory setListenerOf(LevelTable table, UndoHistory listener) {
        // Returning the listener lets a caller set it and use it in one expression.
        table.listener = listener;
        return listener;
    }

    // Encoded message labels, decoded once at class load.
    private static final String labels[];

    static {
        // Builds the fifteen-slot labels array that the trace logging calls index.
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0016';
        int pos = -1;
        int seed = 43;
        boolean lastBlock = false;
        while (packedLength > 0) {
            pos++;
            char[] tmp = packed.substring(pos, pos + partLength).toCharArray();
            int idx = 0;
            do {
                int mask;
                switch (idx % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                tmp[idx] = (char) (tmp[idx] ^ (seed ^ mask));
                idx++;
            } while (idx < tmp.length);
            decoded[count++] = new String(tmp).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0016';
            pos = -1;
            seed = 88;
        }
        labels = decoded;
    }

}
