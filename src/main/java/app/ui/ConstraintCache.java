/*
 * Stores rating constraints keyed by group, person and column. It also keeps a table of column
 * links for each (group, person) owner, and a memo of results inherited from parent groups and
 * persons. resolve checks the memo first, then the explicit constraints, then walks the parent
 * chains through resolveWithParent and memoizes what the walk finds. lookup and recordEntry keep
 * the link table: they try the owner's own entry, then its lineage, then a first non-optional
 * child. saveSnapshot sets constraints and links aside and restoreSnapshot puts them back.
 * setConstraint and clearConstraint report changes to an attached UndoHistory as DeferredAction
 * objects.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ConstraintCache {
    private final Session context;
    /**
     * Shared mutable key for probing maps; it is reconfigured on every lookup, so it is copied
     * with new Binding2(lookupKey) before being stored.
     */
    private final Binding2 lookupKey = new Binding2();
    /**
     * Explicit constraints; getConstraint reads a missing key as RatingLevel.ANY.
     */
    private final Map<Binding2, RatingLevel> current = new HashMap<>();
    /**
     * Copy of current taken by saveSnapshot and copied back by restoreSnapshot.
     */
    private final Map<Binding2, RatingLevel> committed = new HashMap<>();
    /**
     * Results found by walking parent chains; cleared by invalidateMemo and restoreSnapshot.
     */
    private final Map<Binding2, RatingLevel> memo = new HashMap<>();
    /**
     * Column links for each (group, person) owner, filled by recordEntry and copyFrom.
     */
    private final Map<OwnerKey, MethodLinks> entries = new HashMap<>();
    /**
     * Per-owner MethodLinks copies made by saveSnapshot, so later edits to entries do not reach
     * them until restoreSnapshot.
     */
    private final Map<OwnerKey, MethodLinks> snapshot = new HashMap<>();
    /**
     * Time of the last invalidation from Clock.now(); it holds Long.MIN_VALUE until the first
     * change.
     */
    private long stamp = Long.MIN_VALUE;
    private long snapshotStamp = Long.MIN_VALUE;
    private UndoHistory listener;
    /**
     * Reused probe for entries; init resets its cached hash, so each probe hashes its new pair.
     */
    private final OwnerKey tmpKey = new OwnerKey();

    /**
     * Messages passed to Checks.requireFalse, filled once by the static block.
     */
    private static final String[] s;

    ConstraintCache(Session context) {
        boolean flag = Debug.debugFlag1();
        this.context = context;
        if (Messages2.getGuardKeys() == null) {
            Debug.setFlag(!flag);
        }
    }

    /**
     * Any edit to constraints or links can change what resolve returns, so memoized results are
     * dropped and the change time is recorded.
     */
    void invalidateMemo() {
        stamp = Clock.now();
        memo.clear();
    }

    long getStamp() {
        return stamp;
    }

    /**
     * The links are copied into fresh MethodLinks objects so that later edits to entries leave the
     * snapshot unchanged; the stamp is saved with them.
     */
    void saveSnapshot() {
        committed.clear();
        boolean flag = Debug.debugFlag2();
        committed.putAll(current);
        snapshot.clear();
        for (var entry : entries.entrySet()) {
            OwnerKey key = entry.getKey();
            MethodLinks links = entry.getValue();
            snapshot.put(key, new MethodLinks(links));
            if (flag) return;
            if (flag) break;
        }
        snapshotStamp = stamp;
    }

    /**
     * The snapshot's MethodLinks objects are put back into entries directly, so until the next
     * saveSnapshot both maps share them; the memo is cleared because it may describe the discarded
     * state.
     */
    void restoreSnapshot() {
        boolean flag = Debug.debugFlag2();
        current.clear();
        current.putAll(committed);
        entries.clear();
        for (var entry : snapshot.entrySet()) {
            OwnerKey key = entry.getKey();
            MethodLinks links = entry.getValue();
            entries.put(key, links);
            if (flag) return;
            if (flag) break;
        }
        stamp = snapshotStamp;
        memo.clear();
    }

    /**
     * Requires a column that is not last. A null or UNKNOWN scope is ignored and a null level
     * becomes ANY. An undo entry is added only when a listener is set, the scope has no flags, and
     * differs reports a change.
     */
    void setConstraint(Group entity, Person scope, ColumnNames column, RatingLevel level) {
        boolean flag = Debug.debugFlag2();
        Checks.requireFalse(s[5], column.isLast());
        if (scope == null || scope == Person.UNKNOWN) return;
        if (level == null) {
            level = RatingLevel.ANY;
        }
        Binding2 key = new Binding2(entity, scope, column);
        if (listener != null && !scope.hasFlags()) {
            RatingLevel previous = current.get(key);
            if (differs(previous, level)) {
                listener.add(new DeferredAction(this, entity, scope, column, previous, level));
            }
        }
        // Levels accepted by RatingLevel.isSet are not kept as explicit entries; their key is
        // removed from current.
        if (RatingLevel.isSet(level)) {
            current.remove(key);
            if (flag) {
                current.put(key, level);
            }
        } else {
            current.put(key, level);
        }
        invalidateMemo();
    }

    /**
     * With no previous entry, a change counts only when the new level is one isSet rejects, which
     * matches setConstraint storing nothing for isSet levels; otherwise the two levels are
     * compared with equals.
     */
    private boolean differs(RatingLevel oldLevel, RatingLevel newLevel) {
        if (oldLevel == null) {
            return !RatingLevel.isSet(newLevel);
        }
        return !newLevel.equals(oldLevel);
    }

    /**
     * Requires a column that is not last. A null or UNKNOWN scope reads as ANY. Flagged scopes are
     * computed from the group's rating, not read from current: NA when the group has no rating,
     * topic evaluation when the column has a topic and the scope a uid, otherwise adjustCategory.
     */
    RatingLevel getConstraint(Group entity, Person scope, ColumnNames column) {
        Checks.requireFalse(s[7], column.isLast());
        if (scope == null || scope == Person.UNKNOWN) return RatingLevel.ANY;

        if (scope.hasFlags()) {
            Rating rating = entity.getRating(column);
            if (rating == null) return RatingLevel.NA;
            Topic topic = column.asTopic();
            Matcher name;
            if (topic != null && scope.getUid() != null) {
                // The name of the column's context is loaded as the Matcher the topic evaluates
                // against.
                name = TextLoader.load(column.getContext().getName());
                return topic.evaluate(scope, name);
            }
            return rating.adjustCategory(Origin.fromContext(column.getContext()), scope, entity.getRatingLevel());
        }

        lookupKey.configure(entity, scope, column);
        RatingLevel level = current.get(lookupKey);
        if (level == null) {
            level = RatingLevel.ANY;
        }
        return level;
    }

    /**
     * Unlike getConstraint, this returns null for a null group or a null or UNKNOWN scope. Flagged
     * scopes go straight to getConstraint. Otherwise the memo is checked, then the explicit
     * constraint, then the parent chain, and only a result from the chain is memoized.
     */
    RatingLevel resolve(Group entity, Person scope, ColumnNames column) {
        Checks.requireFalse(s[1], column.isLast());
        if (entity == null || scope == null || scope == Person.UNKNOWN) return null;

        if (scope.hasFlags()) {
            return getConstraint(entity, scope, column);
        }

        lookupKey.configure(entity, scope, column);
        RatingLevel level = memo.get(lookupKey);
        if (level != null) {
            return level;
        }
        level = current.get(lookupKey);
        if (level != null) {
            return level;
        }

        level = resolveWithParent(entity, scope, entity, scope, column);
        if (level != null) {
            memo.put(new Binding2(lookupKey), level);
        }
        return level;
    }

    /**
     * Takes one step up from (entity, scope) and recurses until it finds a stored level or both
     * chains run out, in which case it returns null. baseEntity and baseScope are where a chain
     * restarts once the other one has moved up.
     */
    private RatingLevel resolveWithParent(Group baseEntity, Person baseScope, Group entity, Person scope, ColumnNames column) {
        boolean flag = Debug.debugFlag2();
        if (entity == null || scope == null || scope == Person.UNKNOWN) return null;
        step:
        {
            // In mode 0 the group chain is walked first for a fixed person. When it ends, the
            // group restarts at the base and the person moves to its visible parent. Example: base
            // (G1, P1) with G1's parent G0 steps to (G0, P1), then, as G0 has no parent, to (G1,
            // parent of P1). In other modes the person chain is walked first and the group moves
            // up when it ends.
            if (context.getPluginHost().getMode() == 0) {
                entity = entity.getParentEntity();
                if (entity != null) {
                    break step;
                }
                entity = baseEntity;
                scope = scope.getVisibleParent();
                if (!flag) {
                    break step;
                }
            }
            scope = scope.getVisibleParent();
            if (scope == null) {
                scope = baseScope;
                entity = entity.getParentEntity();
            }
        }

        if (entity == null || scope == null || scope == Person.UNKNOWN) return null;
        lookupKey.configure(entity, scope, column);
        RatingLevel level = current.get(lookupKey);
        // An explicit NA on an ancestor is stepped over, so the walk continues upward instead of
        // returning NA.
        if (level == RatingLevel.NA) {
            return resolveWithParent(baseEntity, baseScope, entity, scope, column);
        }
        // At ancestors the memo is checked before the explicit level.
        RatingLevel memoized = memo.get(lookupKey);
        if (memoized != null) {
            return memoized;
        }
        if (level != null) {
            return level;
        }

        level = resolveWithParent(baseEntity, baseScope, entity, scope, column);
        if (level != null) {
            memo.put(new Binding2(lookupKey), level);
        }

        return level;
    }

    /**
     * Requires a column that is not last. An undo entry is added only when an explicit entry
     * existed, with ANY recorded as the new level.
     */
    void clearConstraint(Group entity, Person scope, ColumnNames column) {
        Checks.requireFalse(s[6], column.isLast());
        if (scope == null || scope == Person.UNKNOWN) return;
        Binding2 key = new Binding2(entity, scope, column);
        if (listener != null && !scope.hasFlags()) {
            RatingLevel previous = current.get(key);
            if (previous != null) {
                listener.add(new DeferredAction(this, entity, scope, column, previous, RatingLevel.ANY));
            }
        }
        current.remove(key);
        invalidateMemo();
    }

    /**
     * Copies rather than moves: source's entries stay in current. A source level is copied only
     * when neither isSet nor isSpecific holds for it, and only onto a target whose level (ANY when
     * missing) satisfies one of them. Changes are gathered in map and applied after the loop,
     * because putting into current while iterating its entrySet would break the HashMap iterator.
     */
    void moveScope(Person source, Person target) {
        boolean flag = Debug.debugFlag2();
        if (target == null) {
            return;
        }
        Binding2 targetKey = new Binding2();
        Map<Binding2, RatingLevel> map = new HashMap<>();
        for (var entry : current.entrySet()) {
            Binding2 key = entry.getKey();
            if (flag) return;
            if (key.getStore() != source && !flag) {
                continue;
            }
            RatingLevel level = entry.getValue();
            if (RatingLevel.isSet(level) || level.isSpecific() && !flag) {
                continue;
            }
            targetKey.configure(key.getRoot(), target, key.getConfig());
            RatingLevel targetLevel = current.get(targetKey);
            if (targetLevel == null) {
                targetLevel = RatingLevel.ANY;
            }
            if (RatingLevel.isSet(targetLevel) || targetLevel.isSpecific()) {
                map.put(new Binding2(targetKey), level);
            }
            if (flag) break;
        }
        current.putAll(map);
        invalidateMemo();
    }

    /**
     * Returns the live map, not a copy; edits made through it skip invalidateMemo and undo
     * recording.
     */
    Map<Binding2, RatingLevel> getConstraints() {
        return current;
    }

    /**
     * Keys are collected by keysForScope first so that current is not changed while its key set is
     * being iterated.
     */
    void removeScope(Person scope) {
        boolean flag = Debug.debugFlag1();
        for (Binding2 key : keysForScope(scope)) {
            current.remove(key);
            if (!flag) return;
            if (!flag) break;
        }
        invalidateMemo();
    }

    void removeNode(Group entity) {
        boolean flag = Debug.debugFlag1();
        for (Binding2 key : keysForNode(entity)) {
            current.remove(key);
            if (!flag) return;
            if (!flag) break;
        }
        invalidateMemo();
    }

    /**
     * Moves the constraints of entity onto its parent group and overwrites any constraint the
     * parent already has for the same person and column. Each key is removed before it is
     * reconfigured, because changing a key while it sits in the HashMap would leave it under its
     * old hash.
     */
    void moveNode(Group entity) {
        boolean flag = Debug.debugFlag2();
        Group parent = entity.getParentEntity();
        for (Binding2 key : keysForNode(entity)) {
            RatingLevel level = current.remove(key);
            if (flag) return;
            if (level != null || flag) {
                key.configure(parent, key.getStore(), key.getConfig());
                current.put(key, level);
                if (flag) break;
            }
        }
        invalidateMemo();
    }

    /**
     * Matches the key's store by identity (==), not equals.
     */
    private List<Binding2> keysForScope(Person scope) {
        boolean flag = Debug.debugFlag1();
        List<Binding2> result = new ArrayList<>();
        for (Binding2 key : current.keySet()) {
            if (scope == key.getStore()) {
                result.add(key);
            }
            if (!flag) break;
        }
        return result;
    }

    /**
     * Matches the key's root group by identity (==), not equals.
     */
    private List<Binding2> keysForNode(Group entity) {
        List<Binding2> result = new ArrayList<>();
        boolean flag = Debug.debugFlag2();
        for (Binding2 key : current.keySet()) {
            if (entity == key.getRoot()) {
                result.add(key);
            }
            if (flag) break;
        }
        return result;
    }

    /**
     * Writes constraints first, then the link table, each through a fresh RuleSetIo bound to the
     * session.
     */
    public void save(StreamingXmlWriter writer, boolean create) {
        RuleSetIo io = new RuleSetIo(context);
        io.writeEntries(writer, create, current);
        io.writeActions(writer, create, entries);
    }

    /**
     * Records a link only when the column's parent has depth 2 and children; the link is stored
     * under that parent. A missing owner entry is created under a new OwnerKey, because tmpKey is
     * reused for probing.
     */
    public void recordEntry(Group entity, Person scope, ColumnNames column) {
        Checks.requireFalse(s[2], column.isLast());
        ColumnNames parent = column.getParent();
        if (parent == null) return;
        if (parent.getDepth() != 2 || parent.getChildren().isEmpty()) return;
        tmpKey.init(entity, scope);
        MethodLinks links = entries.get(tmpKey);
        if (links == null) {
            OwnerKey ownerKey = new OwnerKey(entity, scope);
            links = new MethodLinks(entity, scope);
            entries.put(ownerKey, links);
        }
        links.record(parent, column, context);
        invalidateMemo();
    }

    /**
     * Null and UNKNOWN inputs return null before the last-column check, so a null column never
     * reaches isLast. Only depth-2 columns with children are resolved. A link found through
     * ancestors is recorded for this owner, so the next lookup finds it in the owner's own entry.
     */
    public ColumnNames lookup(ColumnNames column, Group entity, Person scope) {
        if (column == null || scope == null || scope == Person.UNKNOWN) {
            return null;
        }
        Checks.requireFalse(s[0], column.isLast());
        if (column.getDepth() != 2 || column.getChildren().isEmpty()) {
            return null;
        }
        ColumnNames found = findInEntry(column, entity, scope);
        if (found != null) {
            return found;
        }

        found = searchAncestors(column, entity, scope);
        if (found != null) {
            recordEntry(entity, scope, found);
        }
        return found;
    }

    /**
     * Returns the first visible link for column among the LineageIterable owners. Failing that, it
     * returns the first non-optional child, which becomes null when that child is hidden; it
     * returns null if every child is optional.
     */
    private ColumnNames searchAncestors(ColumnNames column, Group entity, Person scope) {
        boolean flag = Debug.debugFlag2();
        ColumnNames start = column;
        for (LineageStep step : new LineageIterable(context, scope, entity)) {
            ColumnNames found = findInEntry(column, step.family, step.person);
            if (flag) {
                start = found;
                break;
            }
            if (found != null) {
                return found;
            }
        }
        for (ColumnNames child : start.getChildren()) {
            if (child.isOptional()) {
                if (flag) break;
            } else {
                return filterVisible(context, child);
            }
        }
        return null;
    }

    /**
     * Columns without an item always pass; the others are dropped when Assignment hides their item
     * in the given session.
     */
    private ColumnNames filterVisible(Session context, ColumnNames column) {
        if (column == null) {
            return null;
        }
        Item2 pathNode = column.getItem();
        if (pathNode != null && Assignment.isHidden(pathNode, context)) {
            return null;
        }
        return column;
    }

    /**
     * Visibility is checked in the group's own context, not in this cache's session.
     */
    private ColumnNames findInEntry(ColumnNames column, Group entity, Person scope) {
        Checks.requireFalse(s[4], column.isLast());
        tmpKey.init(entity, scope);
        MethodLinks links = entries.get(tmpKey);
        if (links == null) {
            return null;
        }
        return filterVisible(entity.getContext(), links.resolve(column));
    }

    Map<OwnerKey, MethodLinks> getEntries() {
        return entries;
    }

    boolean isUnblocked(Group entity, Person scope, ColumnNames column) {
        return !hasBlockingChain(entity, scope, column);
    }

    /**
     * Walks from column up through its parents. At each depth-2 parent, the node below must be
     * what lookup picks for that parent, otherwise the chain is blocked. Example: C under depth-2
     * parent P, where lookup(P) returns D ≠ C, gives true. lookup may record inherited links, so
     * this check can add to entries.
     */
    public boolean hasBlockingChain(Group entity, Person scope, ColumnNames column) {
        boolean flag = Debug.debugFlag2();
        Checks.requireFalse(s[3], column.isLast());
        ColumnNames node = column;
        while (true) {
            ColumnNames parent = node.getParent();
            int depth;
            if (parent == null) {
                depth = 1;
                if (!flag) {
                    return false;
                }
            } else {
                depth = parent.getDepth();
            }
            if (depth == 2 && lookup(parent, entity, scope) != node) {
                return true;
            }
            node = parent;
        }
    }

    void setListener(UndoHistory listener) {
        this.listener = listener;
    }

    public void persist(Node reader) {
        RuleSetIo io = new RuleSetIo(context);
        io.readFixes(reader, current);
        io.applyFixes(reader);
    }

    /**
     * Duplicates oldRoot's constraints and link entries under newRoot, leaving oldRoot's own
     * entries in place and overwriting matching newRoot entries. Both passes iterate over HashSet
     * copies of the key sets, so the puts into current and entries do not disturb iteration.
     */
    void rebindScopeEntries(Person newRoot, Person oldRoot) {
        boolean flag = Debug.debugFlag2();
        Iterator<?> iterator = new HashSet<>(current.keySet()).iterator();
        Object item = null;
        boolean pending;
        while (true) {
            if (iterator.hasNext()) {
                Binding2 key = (Binding2) iterator.next();
                item = key.getStore();
                if (flag) {
                    pending = true;
                    break;
                }
                if (item != oldRoot) {
                    continue;
                }
                Binding2 rebound = new Binding2(key.getRoot(), newRoot, key.getConfig());
                current.put(rebound, current.get(key));
                continue;
            }
            // The first pass is finished; the iterator now runs over the link-table owners.
            iterator = new HashSet<>(entries.keySet()).iterator();
            pending = false;
            break;
        }
        while (true) {
            // pending means item holds an owner key that has not been processed yet.
            if (pending) {
                OwnerKey ownerKey = (OwnerKey) item;
                pending = false;
                if (ownerKey.getScope() != oldRoot && !flag) {
                    continue;
                }
                OwnerKey reboundKey = new OwnerKey(ownerKey.getNode(), newRoot);
                MethodLinks links = entries.get(ownerKey);
                // The rebound owner gets a new MethodLinks object, filled with the same column
                // pairs as the old one.
                MethodLinks newEntry = new MethodLinks(ownerKey.getNode(), newRoot);
                entries.put(reboundKey, newEntry);
                Map<ColumnNames, ColumnNames> sourceMap = links.getLinks();
                Map<ColumnNames, ColumnNames> destMap = newEntry.getLinks();
                destMap.putAll(sourceMap);
                if (!flag) {
                    continue;
                }
            } else if (iterator.hasNext()) {
                item = iterator.next();
                pending = true;
                continue;
            }
            return;
        }
    }

    /**
     * Copies the source cache's link entry for (sourceEntity, sourceScope) to (entity, scope)
     * here, matching each column pair by name through columns. It does nothing when the source has
     * no such entry and replaces any entry the target already has. This cache's tmpKey can probe
     * the other cache's map because OwnerKey equality compares group and person.
     */
    public void copyFrom(ColumnLookup columns, Group entity, Person scope, Group sourceEntity, Person sourceScope, ConstraintCache source) {
        tmpKey.init(sourceEntity, sourceScope);
        boolean flag = Debug.debugFlag1();
        OwnerKey ownerKey = new OwnerKey(entity, scope);
        MethodLinks links = source.entries.get(tmpKey);
        if (links == null) {
            return;
        }
        Map<ColumnNames, ColumnNames> sourceLinks = links.getLinks();
        MethodLinks newEntry = new MethodLinks(entity, scope);
        Map<ColumnNames, ColumnNames> destLinks = newEntry.getLinks();
        for (ColumnNames key : sourceLinks.keySet()) {
            ColumnNames value = sourceLinks.get(key);
            ColumnNames mapped1 = columns.find(key.getName());
            ColumnNames mapped2 = columns.find(value.getName());
            if (!flag) return;
            // A pair is dropped when either of its names has no match in columns.
            if (mapped1 != null && mapped2 != null) {
                destLinks.put(mapped1, mapped2);
            }
            if (!flag) break;
        }
        entries.put(ownerKey, newEntry);
    }

    /**
     * Context names of the constraint keys' columns; the set removes duplicates.
     */
    public Collection<String> collectScopeNames() {
        boolean flag = Debug.debugFlag1();
        Set<String> names = new HashSet<>();
        for (Binding2 key : current.keySet()) {
            if (!flag) return names;
            names.add(key.getConfig().getContext().getName());
            if (!flag) break;
        }
        return names;
    }

    static UndoHistory listenerOf(ConstraintCache cache) {
        return cache.listener;
    }

    /**
     * Returns the listener just assigned.
     */
    static UndoHistory setListenerOf(ConstraintCache cache, UndoHistory listener) {
        return cache.listener = listener;
    }

    static {
        // Decodes the string table, which is packed in two segments with different keys.
        String[] strings = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = 22;
        int offset = -1;
        outer:
        while (packedLength > 0) {
            int key = 122;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int segment = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                boolean check = chars.length > 1;
                while (true) {
                    if (check) {
                        if (chars.length <= index) {
                            String decoded = new String(chars).intern();
                            strings[count++] = decoded;
                            if (segment == 0) {
                                if ((offset += chunkLength) >= packedLength) {
                                    break outer;
                                }
                                chunkLength = packed.charAt(offset);
                            } else {
                                if ((offset += chunkLength) < packedLength) {
                                    chunkLength = packed.charAt(offset);
                                    continue outer;
                                }
                                packed = "";
                                packedLength = "".length();
                                chunkLength = 26;
                                offset = -1;
                            }
                            key = 26;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            segment = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    // Each character is XORed with the chunk's key combined with a value picked by
                    // checkCase from its position mod 7.
                    chars[index] = (char) (chars[index] ^ (key ^ checkCase(index % 7)));
                    index++;
                    check = true;
                }
            }
        }
        s = strings;
    }

    /**
     * Picks one of seven fixed values from n mod 7; the static block uses it for each character
     * position.
     */
    static char checkCase(int n){
        char r;
        switch (n % 7) {
            case 0:
                r = 105;
                break;
            case 1:
                r = 102;
                break;
            case 2:
                r = 41;
                break;
            case 3:
                r = 16;
                break;
            case 4:
                r = 95;
                break;
            case 5:
                r = 111;
                break;
            default:
                r = 70;
                break;
        }
        return r;
    }
}
