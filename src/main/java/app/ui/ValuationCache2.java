/*
 * Keeps one Adjustment per (ProjectNode, Category3) pair in a map that stores each entry as its
 * own key, and answers lookups through a reused probe object plus two lazily built indexes, by
 * node and by category, which every add or remove discards. Entries arrive from a config tree
 * (applyConfig), from direct setters, and from values computed out of a ResultCache per node
 * (computeAll and the compute methods), which syncModel or updateWithBits then merge into the map.
 * write emits the entries and the nodes' manual rules as XML. refreshEntries must run before
 * reload, because reload rebuilds the map from the snapshot that refreshEntries takes. update
 * stays blocked after its first call until endUpdate clears the flag. A non-null filter turns off
 * snapshotting, config reading and writing, and changes which hidden categories are accepted.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ValuationCache2 implements EdgeSource {
    private final Session context;
    /**
     * Default margin fetched once from the session's devices by defaultMargin and reused from then
     * on; it is never reset.
     */
    private Item3 fallbackAmount;
    /**
     * Null unless given to the two-argument constructor; when set, refresh, reload, config reading
     * and write all return early, and hidden categories are no longer rejected by addIfValid.
     */
    private final SearchPath filter;
    /**
     * Time of the last change, set by stamp; starts at Long.MIN_VALUE so any stamped value
     * compares later.
     */
    private long lastTick;
    /**
     * Lazy index built by entriesForPosition; every add, remove or clear sets it back to null so
     * it is rebuilt on the next query.
     */
    private Map<ProjectNode, Collection<Adjustment>> byPosition;
    private Map<Category3, Collection<Adjustment>> byCurrency;
    /**
     * Holds lastTick as it was when refreshEntries took its snapshot, so that reload can restore
     * it.
     */
    private long pendingTick;
    /**
     * Copy of the entry values taken by refreshEntries; reload re-adds exactly these.
     */
    private Collection<Adjustment> snapshot;
    /**
     * Reentry guard for update; only endUpdate clears it.
     */
    private boolean updating;
    /**
     * Default registry entry; computeSimple gives up when the session multiplier at this entry's
     * index is zero or less.
     */
    private final ResourceKey basis;
    /**
     * Maps each Adjustment to itself, so that a get with an equal probe returns the stored
     * instance rather than the probe.
     */
    private final Map<Adjustment, Adjustment> entries;
    /**
     * Single mutable probe shared by findEntry, removeKey and getOrCreateEntry; each call rewrites
     * its key, so it is never stored in the map and is only meaningful during the call that set
     * it.
     */
    private final Adjustment lookupKey;

    private static final String[] keys;

    // decodes the string table: the first block uses key 121, the second key 106
    static {
        // Fills the 19 slots of keys in order, walking two encoded blocks one after the other and
        // turning each chunk into one interned string.
        String[] strArr = new String[19];
        int iA = 0;
        String strA = "";
        int iLength = strA.length();
        char cCharAt = 3;
        int i = -1;
        int i2 = 121;
        boolean secondBlock = false;
        while (iLength > 0) {
            i++;
            // The first chunk's length is the initial cCharAt; after that, the char that follows
            // each chunk gives the length of the next one.
            char[] chars = strA.substring(i, i + cCharAt).toCharArray();
            int length = chars.length;
            int i3 = 0;
            do {
                int i5;
                switch (i3 % 7) {
                    case 0:
                        i5 = 87;
                        break;
                    case 1:
                        i5 = 104;
                        break;
                    case 2:
                        i5 = 41;
                        break;
                    case 3:
                        i5 = 102;
                        break;
                    case 4:
                        i5 = 52;
                        break;
                    case 5:
                        i5 = 17;
                        break;
                    default:
                        i5 = 32;
                        break;
                }
                // Each char is XORed with the block key combined with a value that repeats every
                // seven positions, so index 7 uses the same value as index 0.
                chars[i3] = (char) (chars[i3] ^ (i2 ^ i5));
                i3++;
            } while (i3 < length);
            strArr[iA++] = new String(chars).intern();
            i += cCharAt;
            if (i < iLength) {
                cCharAt = strA.charAt(i);
                continue;
            }
            // When the first block runs out, the loop restarts on the second block with its own
            // first length and key; when the second block runs out, the loop ends.
            if (secondBlock) {
                break;
            }
            strA = "";
            iLength = strA.length();
            cCharAt = 11;
            i = -1;
            i2 = 106;
            secondBlock = true;
        }
        keys = strArr;
    }

    /**
     * Calls refreshSecondary on each registry node, then refreshes a fresh copy of all entries and
     * records lastTick in pendingTick. When AppContext.marker() returns non-null, the node loop
     * stops after its first element and the entry loop returns after its first refresh, which
     * skips the tick copy.
     */
    public void refreshEntries() {
        String marker = AppContext.marker();
        Mode preferences = this.context.getPluginHost();
        // No snapshot is taken while a filter is set or the plugin host reports limited mode; in
        // that case snapshot keeps its earlier value.
        if (this.filter != null || preferences.isLimited()) {
            return;
        }
        Iterator<ProjectNode> it = this.context.getRegistry().getElements().iterator();
        while (it.hasNext()) {
            it.next().refreshSecondary();
            if (marker != null) {
                break;
            }
        }
        // A new list rather than the map's live values view, so that later adds and removes do not
        // change what reload will restore.
        this.snapshot = new ArrayList(this.entries.values());
        Iterator<Adjustment> it2 = this.snapshot.iterator();
        while (it2.hasNext()) {
            it2.next().refresh();
            if (marker != null) {
                return;
            }
        }
        // Only reached when every entry has been refreshed.
        this.pendingTick = this.lastTick;
    }

    /**
     * Clears the map, resets each node, then resets each snapshotted entry and adds it back.
     * Because addEntry does not stamp, the tick ends at the value saved by refreshEntries; for
     * example, a tick of 500 at snapshot time and 900 before reload gives 500 afterwards. snapshot
     * must have been set by refreshEntries first.
     */
    public void reload() {
        String marker = AppContext.marker();
        Mode preferences = this.context.getPluginHost();
        if (this.filter != null || preferences.isLimited()) {
            return;
        }
        // The indexes are dropped together with the map so that no stale per-node lists survive
        // the rebuild.
        this.entries.clear();
        this.byPosition = null;
        this.byCurrency = null;
        Iterator<ProjectNode> it = this.context.getRegistry().getElements().iterator();
        while (it.hasNext()) {
            ProjectNode next = it.next();
            next.resetState();
            if (marker != null) {
                break;
            }
        }
        Iterator<Adjustment> it2 = this.snapshot.iterator();
        while (it2.hasNext()) {
            Adjustment next2 = it2.next();
            next2.reset();
            addEntry(next2);
            if (marker != null) {
                return;
            }
        }
        // Skipped when the marker return above fires, leaving lastTick unchanged.
        this.lastTick = this.pendingTick;
    }

    /**
     * Empties the cache without touching lastTick, unlike the setters, which stamp.
     */
    public void clear() {
        this.entries.clear();
        this.byPosition = null;
        this.byCurrency = null;
    }

    /**
     * Both indexes are nulled on each change, so the next lookup by node or by category rescans
     * the whole map.
     */
    private void addEntry(Adjustment e) {
        this.entries.put(e, e);
        this.byPosition = null;
        this.byCurrency = null;
    }

    private void removeEntry(Adjustment k) {
        this.entries.remove(k);
        this.byPosition = null;
        this.byCurrency = null;
    }

    /**
     * Package-level hooks that go through addEntry and removeEntry so the indexes are invalidated,
     * but unlike addIfValid they neither validate nor stamp.
     */
    static void addEntryOf(ValuationCache2 cache, Adjustment e) {
        cache.addEntry(e);
    }

    static void removeEntryOf(ValuationCache2 cache, Adjustment k) {
        cache.removeEntry(k);
    }

    public long getLastTick() {
        return this.lastTick;
    }

    /**
     * Marks the cache as changed; called after config loading, after each accepted addIfValid, and
     * by the setters.
     */
    public void stamp() {
        this.lastTick = Clock.now();
    }

    public ValuationCache2(Session context) {
        this(context, null);
    }

    public ValuationCache2(Session context, SearchPath filter) {
        this.fallbackAmount = null;
        // Both ticks start at the minimum long, so an untouched cache reports the earliest
        // possible time from getLastTick.
        this.lastTick = Long.MIN_VALUE;
        this.pendingTick = Long.MIN_VALUE;
        this.entries = new HashMap();
        this.lookupKey = new Adjustment(null, null);
        this.context = context;
        this.filter = filter;
        // basis is captured once, at construction.
        this.basis = Registry.getDefaultEntry();
    }

    /**
     * readTargets has to run before readLimits, because readLimits only updates entries that
     * already exist and readTargets is what creates them.
     */
    public void applyConfig(Node conf) {
        readTargets(conf);
        readLimits(conf);
        stamp();
    }

    /**
     * Creates or updates one entry per child element that names a known node and a visible
     * category, filling amount, margin, raw cost and value references. It then marks the manual
     * rules listed in a second child list, and hands the resolved margins to the devices as
     * assumptions when the devices are empty.
     */
    private void readTargets(Node conf) {
        String marker = AppContext.marker();
        Set<Item3> assumptions = new HashSet<>();
        Node valuations = conf.findElementAny(new String[]{keys[11], keys[13]});
        if (valuations == null) {
            return;
        }
        // Checked after the container lookup, so with a filter set the tree is searched but
        // nothing is applied.
        if (this.filter != null) {
            return;
        }
        Category devices = this.context.getDevices();
        Iterator<Node> it = valuations.getElementsByName(keys[6]).iterator();
        Node n = null;
        ProjectNode node = null;
        boolean pendingUnlink = false;
        while (it.hasNext()) {
            n = it.next();
            // setAttr with a null default is used here to read the id, which is looked up in the
            // registry.
            String id = n.setAttr("", (String) null);
            node = this.context.getRegistry().findElement(id);
            if (marker != null) {
                pendingUnlink = true;
                break;
            }
            // Elements naming unknown nodes or unknown or hidden categories are skipped silently.
            if (node == null) {
                continue;
            }
            Category3 grp = PropertyRegistry.findRule(n.setAttr("", (String) null));
            if (grp == null || grp.isHidden()) {
                continue;
            }
            // On a miss this also sets the category as a manual rule on the node, before any
            // attribute has been read.
            Adjustment val = getOrCreateEntry(node, grp);
            if (n.hasAttr("")) {
                Scale2 amt = Scale2.forValue(n.getFloatAttr("", 0.0f));
                val.setAmount(amt);
            }
            if (n.hasAttr("")) {
                Item3 curr = null;
                // A code that does not parse is logged and does not change the margin; a parsed
                // one is both applied and collected for the device assumptions.
                String code = n.setAttr("", (String) null);
                if (code != null) {
                    curr = Item3.parse(code);
                }
                if (curr == null) {
                    MessageLog.logUnresolved(code);
                }
                if (curr != null) {
                    assumptions.add(curr);
                    val.setMargin(curr);
                }
            }
            // Raw value from an optional child element; each value child after it goes through
            // readValue, which may set several type references.
            Node cost = n.findElement(keys[10]);
            if (cost != null) {
                val.setRawValue(cost.getValue());
            }
            for (Node value : n.getElementsByName(keys[3])) {
                readValue(val, value);
            }
        }
        // Only reached when the marker broke the first loop; it marks the manual rule for the last
        // element read instead of walking the second list.
        if (pendingUnlink) {
            Category3 ccur = PropertyRegistry.findRule(n.setAttr("", (String) null));
            if (ccur != null) {
                unlinkCurrency(node, ccur);
            }
        } else {
            // Each element here only marks a manual rule on its node; no entry is created or
            // changed.
            Iterator<Node> it3 = valuations.getElementsByName(keys[9]).iterator();
            while (it3.hasNext()) {
                n = it3.next();
                String id2 = n.setAttr("", (String) null);
                node = this.context.getRegistry().findElement(id2);
                if (marker != null) {
                    return;
                }
                if (node == null) {
                    continue;
                }
                Category3 ccur = PropertyRegistry.findRule(n.setAttr("", (String) null));
                if (ccur != null) {
                    unlinkCurrency(node, ccur);
                }
            }
        }
        // Assumptions are only set on a device collection that is still empty, so an already
        // populated one keeps its own.
        if (devices.size() == 0) {
            devices.setAssumptions(assumptions);
        }
    }

    /**
     * Updates value references on entries that already exist; unlike readTargets it never creates
     * one, so a limit for a pair with no entry is dropped.
     */
    private void readLimits(Node conf) {
        String marker = AppContext.marker();
        Node limits = conf.findElement(keys[14]);
        if (limits == null) {
            // Falls back to a container matching either of two names when the preferred element is
            // absent.
            limits = conf.findElementAny(new String[]{keys[11], keys[2]});
        }
        if (limits == null) {
            return;
        }
        if (this.filter != null) {
            return;
        }
        Iterator<Node> it = limits.getElementsByName(keys[0]).iterator();
        while (it.hasNext()) {
            Node n = it.next();
            String id = n.setAttr("", (String) null);
            ProjectNode node = this.context.getRegistry().findElement(id);
            if (node != null || marker != null) {
                String currency = n.setAttr("", (String) null);
                // The category is resolved as a property rule first and then by plain category
                // name, so both forms are accepted.
                Category3 grp = PropertyRegistry.findRule(currency);
                if (grp == null) {
                    grp = CategoryRegistry.findByName(currency);
                }
                if ((grp != null || marker != null) && (!grp.isHidden() || marker != null)) {
                    // findEntry also returns null for a collapsed node or an inactive group, so
                    // such limits are ignored too.
                    Adjustment val = findEntry(node, grp);
                    if (val != null) {
                        readValue(val, n);
                    }
                    if (marker != null) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Resolves the registry key named by the element, derives a TypeRef and sets it on val for
     * that key; an unknown key leaves val unchanged.
     */
    private void readValue(Adjustment val, Node n) {
        String alias = n.setAttr(keys[1], (String) null);
        ResourceKey key = Registry.findEntry(alias);
        if (key == null) {
            return;
        }
        TypeRef tr = null;
        if (n.hasAttr("")) {
            float rating = n.getFloatAttr("", -1.0f);
            // A float rating of zero or less means NONE; a positive one is scaled to a percentage
            // index, for example 0.375 becomes round(37.5) = 38 and TypeRef.ofIndex(38).
            if (rating <= 0.0f) {
                tr = TypeRef.NONE;
            } else {
                int i = Math.round(100.0f * rating);
                tr = TypeRef.ofIndex(i);
            }
        } else if (n.hasAttr(keys[18])) {
            int rating2 = n.getIntAttr(keys[16], -1);
            if (rating2 <= 0) {
                tr = TypeRef.NONE;
            } else {
                tr = TypeRef.ofIndex(rating2);
            }
        } else if (n.hasAttr(keys[12])) {
            int rating3 = n.getIntAttr(keys[17], -1);
            if (rating3 <= 0) {
                tr = TypeRef.NONE;
            } else {
                tr = TypeRef.ofIndex(rating3);
            }
        }
        // With none of the rating attributes present, the session parser builds the TypeRef from
        // the whole element.
        if (tr == null) {
            tr = new TypeRef(this.context.getParser().parse(n));
        }
        if (tr == null) {
            return;
        }
        val.setTypeRef(key, tr);
    }

    /**
     * Rejects the entry when its category is hidden and no filter is set, when its node is
     * inactive or collapsed, or when the node has its own children. An off-rule category is only
     * logged and the entry is still added. Each accepted entry stamps the cache.
     */
    public void addIfValid(Adjustment v) {
        if (this.filter == null && v.getCategory().isHidden()) {
            return;
        }
        ProjectNode proj = v.getNode();
        if (proj.isInactive() || proj.isCollapsed()) {
            return;
        }
        if (proj.hasOwnChildren()) {
            return;
        }
        if (proj.isOffRule(v.getCategory())) {
            Log.log(keys[7], (Object) keys[15]);
        }
        addEntry(v);
        stamp();
    }

    /**
     * The new Adjustment is returned even when addIfValid rejected it, in which case the map does
     * not hold it.
     */
    public Adjustment createEntry(ProjectNode node, Category3 grp) {
        Adjustment v = new Adjustment(node, grp);
        addIfValid(v);
        return v;
    }

    /**
     * Returns null, without probing the map, for a collapsed node or a group the session reports
     * as inactive, so entries stored for such pairs stay invisible to every reader that uses this
     * method.
     */
    public Adjustment findEntry(ProjectNode node, Category3 grp) {
        if (node.isCollapsed()) {
            return null;
        }
        if (!this.context.isGroupActive(grp)) {
            return null;
        }
        this.lookupKey.setKey(node, grp);
        return this.entries.get(this.lookupKey);
    }

    /**
     * Lets EdgeSource users read entries with the same collapsed and inactive-group rules as
     * findEntry.
     */
    @Override
    public Adjustment find(ProjectNode node, Category3 category) {
        return findEntry(node, category);
    }

    /**
     * A missing entry reads as Scale2.none rather than null.
     */
    public Scale2 getAmount(ProjectNode node, Category3 grp) {
        Adjustment v = findEntry(node, grp);
        return v == null ? Scale2.none : v.getAmount();
    }

    /**
     * A missing entry falls back to the devices' default margin, which is cached after the first
     * miss.
     */
    public Item3 getMargin(ProjectNode node, Category3 cur) {
        Adjustment val = findEntry(node, cur);
        return val == null ? defaultMargin() : val.getMargin();
    }

    private Item3 defaultMargin() {
        if (this.fallbackAmount == null) {
            Category devices = this.context.getDevices();
            this.fallbackAmount = devices.getDefaultMargin();
        }
        return this.fallbackAmount;
    }

    /**
     * Removal works through the probe, so any stored entry equal to it for this node and category
     * is dropped.
     */
    public void removeKey(ProjectNode node, Category3 grp) {
        this.lookupKey.setKey(node, grp);
        removeEntry(this.lookupKey);
    }

    /**
     * On a miss the node gets the category as a manual rule and the new entry goes through
     * addIfValid. The caller gets the new object back and writes to it even if it was rejected and
     * never stored.
     */
    private Adjustment getOrCreateEntry(ProjectNode node, Category3 grp) {
        this.lookupKey.setKey(node, grp);
        Adjustment v = this.entries.get(this.lookupKey);
        if (v == null) {
            v = new Adjustment(node, grp);
            node.setManualRule(grp);
            addIfValid(v);
        }
        return v;
    }

    /**
     * key may be null, in which case only the amount changes; tr is then not used.
     */
    public void setValue(ProjectNode node, Category3 grp, Scale2 amt, ResourceKey key, TypeRef tr) {
        Adjustment val = getOrCreateEntry(node, grp);
        val.setAmount(amt);
        if (key != null) {
            val.setTypeRef(key, tr);
        }
        stamp();
    }

    /**
     * A negative amount deletes the pair instead of storing it; for example -1.0 removes the
     * entry, while 0.0 is still stored.
     */
    public void setValueWithSpreads(ProjectNode node, Category3 grp, Scale2 amt, TypeRef[] spreads) {
        if (amt.getValue() < 0.0d) {
            removeKey(node, grp);
            return;
        }
        Adjustment val = getOrCreateEntry(node, grp);
        val.setAmount(amt);
        val.setSpreads(spreads);
        stamp();
    }

    /**
     * Same negative-means-remove rule as setValueWithSpreads, but applies a margin instead of
     * spreads.
     */
    public void setValueWithMargin(ProjectNode node, Category3 grp, Scale2 amt, Item3 value) {
        if (amt.getValue() < 0.0d) {
            removeKey(node, grp);
            return;
        }
        Adjustment val = getOrCreateEntry(node, grp);
        val.setAmount(amt);
        val.applyMargin(value);
        stamp();
    }

    /**
     * Folds the margins of all entries for the node through Item3.merge, starting from null; a
     * node with no entries, or a collapsed one, yields null.
     */
    public Item3 aggregate(ProjectNode node) {
        String marker = AppContext.marker();
        if (!hasEntries(node)) {
            return null;
        }
        Collection<Adjustment> entries = entriesForPosition(node);
        if (entries == null) {
            return null;
        }
        Item3 combined = null;
        Iterator<Adjustment> it = entries.iterator();
        while (it.hasNext()) {
            Adjustment val = it.next();
            Item3 margin = val.getMargin();
            combined = Item3.merge(combined, margin);
            if (marker != null) {
                break;
            }
        }
        return combined;
    }

    /**
     * True as soon as one entry of the node has a non-null category that covers other; entries
     * with a null category never match.
     */
    public boolean containsCurrency(ProjectNode node, Category3 other) {
        String marker = AppContext.marker();
        Iterator<Adjustment> it = entriesForPosition(node).iterator();
        while (it.hasNext()) {
            Adjustment val = it.next();
            Category3 grp = val.getCategory();
            if (grp == null || !grp.covers(other)) {
                if (marker != null) {
                    return false;
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is written when a filter is set, or when the plugin host is limited without being
     * extended. Otherwise each entry writes itself inside one wrapper element, followed by one
     * element for each category that each node holds as a manual rule.
     */
    public void write(StreamingXmlWriter sx, boolean relativePaths) {
        String marker = AppContext.marker();
        if (this.filter != null) {
            return;
        }
        Mode preferences = this.context.getPluginHost();
        if (preferences.isLimited() && !preferences.isExtended()) {
            return;
        }
        sx.startElement(keys[4]);
        Iterator<Adjustment> it = this.entries.values().iterator();
        while (it.hasNext()) {
            Adjustment v = it.next();
            v.writeTo(sx, relativePaths);
            if (marker != null) {
                break;
            }
        }
        Iterator<ProjectNode> it2 = this.context.getRegistry().getElements().iterator();
        while (it2.hasNext()) {
            ProjectNode node = it2.next();
            if (marker != null) {
                return;
            }
            // Nodes without any manual rule are skipped before every registered category is tested
            // against them.
            if (!node.hasManualRule()) {
                continue;
            }
            for (Category3 grp : CategoryRegistry.all()) {
                boolean isLocked = node.isManualRule(grp);
                if (isLocked) {
                    writeEntry(sx, node, grp, relativePaths);
                }
            }
        }
        sx.endElement();
    }

    /**
     * Writes the node's display name and, when a category is given, its name as attributes of one
     * empty element.
     */
    private void writeEntry(StreamingXmlWriter sx, ProjectNode node, Category3 grp, boolean relativePaths) {
        sx.startElement(keys[8]);
        sx.writeAttribute("", node.getDisplayName(relativePaths));
        if (grp != null) {
            sx.writeAttribute("", grp.getName());
        }
        sx.endElement();
    }

    /**
     * Returns an entry list for every registry node; collapsed nodes and nodes with their own
     * children get an empty list, so syncModel will strip their unfixed entries.
     */
    public Map<ProjectNode, Collection<Adjustment>> computeAll(ResultCache batch) {
        String marker = AppContext.marker();
        Map<ProjectNode, Collection<Adjustment>> map = new HashMap<>();
        Iterator<ProjectNode> it = this.context.getRegistry().getElements().iterator();
        while (it.hasNext()) {
            ProjectNode node = it.next();
            if (node.isCollapsed() || node.hasOwnChildren()) {
                map.put(node, Collections.emptyList());
                if (marker != null) {
                    map.put(node, compute(node, batch));
                }
            } else {
                map.put(node, compute(node, batch));
            }
            if (marker != null) {
                break;
            }
        }
        return map;
    }

    /**
     * A node with an empty bit set yields nothing; a null batch falls back to the node's own
     * target scope. The Plus edition takes the margin-based path, and every other edition takes
     * the count-based one.
     */
    private Collection<Adjustment> compute(ProjectNode node, ResultCache batch) {
        BitSet scope = node.getBitSet();
        if (scope.isEmpty()) {
            return Collections.emptyList();
        }
        if (batch == null) {
            batch = node.getTargetScope();
        }
        if (Edition.isPlus()) {
            return computeSimple(node, batch);
        }
        return computeEntries(node, scope, batch);
    }

    /**
     * Merges, per category, the contributions found across all of the node's columns, then turns
     * each surviving aggregate into a computed Adjustment whose amount and per-key counts are
     * scaled by the session's modifier table.
     */
    private List<Adjustment> computeEntries(ProjectNode node, BitSet scope, ResultCache batch) {
        List<Adjustment> results = new ArrayList<>();
        String marker = AppContext.marker();
        Map<Category3, Contribution> map = new HashMap<>();
        Iterator<Item2> it = node.getFlags().getColumns().iterator();
        boolean more = it.hasNext();
        columns:
        while (more) {
            Item2 col = it.next();
            ResultTable tbl = batch.forColumn(col);
            Iterator<Category3> it2 = tbl.keySet().iterator();
            while (it2.hasNext()) {
                Category3 grp2 = it2.next();
                Contribution contrib = tbl.get(grp2);
                // more briefly holds whether the category is hidden; it is set back to the column
                // iterator's state after the inner loop.
                more = grp2.isHidden();
                if (marker != null) {
                    continue columns;
                }
                // Hidden categories are always merged; other categories only when their
                // contribution matches the scope.
                if (more || contrib.matches(scope)) {
                    Contribution aggr = map.get(grp2);
                    aggr = Contribution.merge(aggr, contrib, grp2.isHidden(), scope);
                    if (aggr != null) {
                        map.put(grp2, aggr);
                    }
                }
            }
            if (marker != null) {
                break;
            }
            more = it.hasNext();
        }
        ModifierTable logs = this.context.getLogs();
        for (Category3 grp : map.keySet()) {
            Contribution c = map.get(grp);
            // A visible category is dropped unless its aggregate covers the whole scope.
            if (!grp.isHidden() && !c.covers(scope) && marker == null) {
                continue;
            }
            double base = c.getAmount();
            int[] counts = c.getCounts();
            // The amount is scaled by the category multiplier for this node; for example, a base
            // of 40 with a multiplier of 1.5 gives 60.
            double value = base * logs.multiplierFor(node, grp);
            if (marker == null) {
                boolean hasCounts = false;
                // Each positive count is scaled by the multiplier at its index and truncated; for
                // example, 3 with 0.5 gives 1, and 1 with 0.4 gives 0. A category whose counts all
                // end at zero or less is dropped.
                for (int i = 0; i < counts.length; i++) {
                    if (counts[i] > 0) {
                        counts[i] = (int) (counts[i] * logs.multiplierAt(node, i));
                    }
                    hasCounts |= counts[i] > 0;
                }
                if (!hasCounts) {
                    continue;
                }
            }
            Adjustment v = new Adjustment(node, grp);
            v.setCache(batch);
            v.setComputedAmount(Scale2.forValue(value));
            // One TypeRef is set per registry entry, taken from the count at that entry's index.
            for (ResourceKey entry : Registry.getEntries()) {
                v.setTypeRef(entry, TypeRef.of(Alignment.ofIndex(counts[entry.getIndex()])));
                if (marker != null) {
                    break;
                }
            }
            if (c.isCumulative()) {
                v.markCumulative();
            }
            results.add(v);
            if (marker != null) {
                return results;
            }
        }
        return results;
    }

    /**
     * Merges the contributions that are hidden or carry a margin, then builds one Adjustment per
     * category with the unscaled aggregate amount and its margin. Unlike computeEntries, no
     * multiplier is applied to the amount; the modifier table only acts as an all-or-nothing gate
     * through the basis index.
     */
    private List<Adjustment> computeSimple(ProjectNode node, ResultCache batch) {
        String marker = AppContext.marker();
        List<Adjustment> results = new ArrayList<>();
        Filter scope = node.getFlags();
        ModifierTable logs = this.context.getLogs();
        if (logs.multiplierAt(node, this.basis.getIndex()) <= 0.0f) {
            return results;
        }
        Map<Category3, Contribution> map = new HashMap<>();
        Iterator<Category3> it2 = null;
        Iterator<Item2> it = scope.getColumns().iterator();
        while (it.hasNext()) {
            Item2 col = it.next();
            ResultTable tbl = batch.forColumn(col);
            Iterator<Category3> it3 = tbl.keySet().iterator();
            if (marker != null) {
                it2 = it3;
                break;
            }
            while (it3.hasNext()) {
                Category3 grp2 = it3.next();
                Contribution c2 = tbl.get(grp2);
                if (grp2.isHidden() || c2.getMargin() != null) {
                    Contribution aggr = map.get(grp2);
                    Contribution c3 = Contribution.combine(aggr, c2);
                    map.put(grp2, c3);
                }
            }
        }
        if (it2 == null) {
            it2 = map.keySet().iterator();
        }
        while (it2.hasNext()) {
            Category3 grp = it2.next();
            Contribution c = map.get(grp);
            double value = c.getAmount();
            Item3 margin = c.getMargin();
            // Because && binds tighter than ||, this skips a visible category with no margin, and
            // any category whose margin count is zero or less.
            if (!grp.isHidden() && margin == null || margin.getCount() <= 0 && marker == null) {
                continue;
            }
            Adjustment v = new Adjustment(node, grp);
            v.setComputedAmount(Scale2.forValue(value));
            v.setMargin(margin);
            if (c.isCumulative()) {
                v.markCumulative();
            }
            results.add(v);
            if (marker != null) {
                break;
            }
        }
        return results;
    }

    /**
     * For each node in the map: removes that node's cached entries that are not fixed, then adds
     * the new entries except hidden ones (when no filter is set), ones equal to a fixed entry, and
     * off-rule ones. A pinned new entry is only added when an equal entry was present before. When
     * history is given, each removal and addition is bracketed by an EntryTableRow begin and end.
     */
    public void syncModel(Map<ProjectNode, Collection<Adjustment>> entries, UndoHistory history, AbstractTableModel summary) {
        String marker = AppContext.marker();
        if (entries == null || entries.isEmpty()) {
            return;
        }
        Iterator<ProjectNode> it = entries.keySet().iterator();
        boolean more = it.hasNext();
        nodes:
        while (more) {
            Object current = it.next();
            retry:
            while (true) {
                ProjectNode node = (ProjectNode) current;
                // existing is the cached list object; removeEntry only drops the index map, so
                // iterating this list while removing entries is not disturbed.
                Collection<Adjustment> existing = entriesForPosition(node);
                Set<Adjustment> locked = new HashSet<>();
                for (Adjustment prior : existing) {
                    // Fixed entries stay in the map and block equal new entries from replacing
                    // them.
                    more = prior.isFixed();
                    if (marker != null) {
                        continue nodes;
                    }
                    if (more) {
                        locked.add(prior);
                        continue;
                    }
                    EntryTableRow undo = history == null ? null : new EntryTableRow(this, node, prior.getCategory(), summary);
                    if (undo != null) {
                        undo.begin();
                    }
                    // Goes through removeEntry, so no stamp happens during a sync.
                    removeEntry(prior);
                    if (history != null) {
                        undo.end();
                    }
                }
                for (Adjustment val : entries.get(node)) {
                    if (marker != null) {
                        current = this.filter;
                        continue retry;
                    }
                    if (this.filter == null && val.getCategory().isHidden() || locked.contains(val)
                            || node.isOffRule(val.getCategory())) {
                        continue;
                    }
                    // Unpinned entries are always added, replacing any equal one; pinned ones only
                    // replace an entry that existed before this sync started.
                    if (!val.isPinned()) {
                        EntryTableRow undo = history == null ? null : new EntryTableRow(this, node, val.getCategory(), summary);
                        if (undo != null) {
                            undo.begin();
                        }
                        addEntry(val);
                        if (history != null) {
                            undo.end();
                        }
                    } else if (containsEntry(existing, val)) {
                        EntryTableRow undo = history == null ? null : new EntryTableRow(this, node, val.getCategory(), summary);
                        if (undo != null) {
                            undo.begin();
                        }
                        addEntry(val);
                        if (history != null) {
                            undo.end();
                        }
                    }
                }
                if (marker != null) {
                    return;
                }
                break;
            }
            more = it.hasNext();
        }
    }

    /**
     * Linear search using Adjustment.equals; the marker branch returns the result of the first
     * comparison only.
     */
    private boolean containsEntry(Collection<Adjustment> collection, Adjustment v) {
        String marker = AppContext.marker();
        Iterator<Adjustment> it = collection.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            boolean eq = it.next().equals(v);
            if (marker == null) {
                if (eq) {
                    return true;
                }
                if (marker != null) {
                    break;
                }
            } else {
                return eq;
            }
        }
        return false;
    }

    /**
     * Builds and caches the node's list on first request by scanning every entry for an identical
     * node reference. An empty list is cached too, so repeated misses cost nothing until the next
     * change invalidates the index.
     */
    Collection<Adjustment> entriesForPosition(ProjectNode node) {
        String marker = AppContext.marker();
        if (this.byPosition == null) {
            this.byPosition = new HashMap();
        }
        Collection<Adjustment> result = this.byPosition.get(node);
        if (result == null) {
            result = new ArrayList<>();
            this.byPosition.put(node, result);
            for (Adjustment val : this.entries.keySet()) {
                if (val.getNode() == node) {
                    result.add(val);
                }
                if (marker != null) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Same lazy scan as entriesForPosition, grouped by identical category reference instead of
     * node.
     */
    Collection<Adjustment> entriesForCurrency(Category3 grp) {
        String marker = AppContext.marker();
        if (this.byCurrency == null) {
            this.byCurrency = new HashMap();
        }
        Collection<Adjustment> result = this.byCurrency.get(grp);
        if (result == null) {
            result = new ArrayList<>();
            this.byCurrency.put(grp, result);
            for (Adjustment val : this.entries.keySet()) {
                if (val.getCategory() == grp) {
                    result.add(val);
                }
                if (marker != null) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * The guard is set before the edition check and stays set on every path, so later calls return
     * immediately until endUpdate runs.
     */
    public void update() {
        if (this.updating) {
            return;
        }
        this.updating = true;
        Mode preferences = this.context.getPluginHost();
        boolean quiet = this.filter != null || preferences.isLimited() || preferences.isDeferred();
        // Proceeds only in the Enterprise or Educational edition, or when quiet because of the
        // filter or a limited or deferred host.
        if (!Edition.isEnterprise() && !Edition.isEducational() && !quiet) {
            return;
        }
        Log.log(keys[5]);
        // Recomputes every node from its own target scope and syncs the result without undo rows
        // or table model.
        Map<ProjectNode, Collection<Adjustment>> batch = computeAll(null);
        syncModel(batch, null, null);
    }

    /**
     * Collapsed nodes and nodes with their own children lose all their entries; every other
     * selected node is recomputed and merged through updateOne.
     */
    public void updateAllFor(Collection<ProjectNode> selection, ResultCache batch) {
        String marker = AppContext.marker();
        Iterator<ProjectNode> it = selection.iterator();
        while (true) {
            if (it.hasNext()) {
                ProjectNode node = it.next();
                if (node.isCollapsed() || node.hasOwnChildren()) {
                    removeEntriesFor(node);
                    if (marker != null) {
                        updateOne(batch, node);
                    }
                } else {
                    updateOne(batch, node);
                }
                if (marker != null) {
                    break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Runs only when a filter is set or the host is not quiet. A special-priority node uses the
     * registry's loaded bits instead of its own bit set, and an empty set yields no update.
     */
    private void updateOne(ResultCache batch, ProjectNode node) {
        String marker = AppContext.marker();
        Mode preferences = this.context.getPluginHost();
        if (this.filter != null || !preferences.isQuiet()) {
            BitSet scope = null;
            if (node.hasSpecialPriority()) {
                scope = Registry.loadedBits();
                if (marker != null) {
                    scope = node.getBitSet();
                }
            } else {
                scope = node.getBitSet();
            }
            if (scope.isEmpty()) {
                return;
            }
            if (batch == null) {
                batch = node.getTargetScope();
            }
            updateWithBits(batch, node, scope);
        }
    }

    /**
     * In deferred mode without a filter, fixed computed entries are not added; all others go
     * through addIfValid, which may still reject them and stamps for each one it accepts.
     */
    private void updateWithBits(ResultCache batch, ProjectNode node, BitSet scope) {
        boolean noQueryMode;
        String marker = AppContext.marker();
        Mode preferences = this.context.getPluginHost();
        if (this.filter == null && preferences.isDeferred()) {
            noQueryMode = true;
        } else {
            noQueryMode = false;
        }
        for (Adjustment v : computeEntries(node, scope, batch)) {
            if (!noQueryMode || !v.isFixed()) {
                addIfValid(v);
            }
            if (marker != null) {
                return;
            }
        }
    }

    /**
     * A non-fixed entry sets its category as a manual rule on the node; a fixed one clears the
     * rule mode instead.
     */
    void applyEntry(Adjustment v) {
        ProjectNode node = v.getNode();
        applyLink(node, v.getCategory(), !v.isFixed());
    }

    /**
     * Sets the category as a manual rule on the node, the same call getOrCreateEntry makes on a
     * miss.
     */
    public void unlinkCurrency(ProjectNode node, Category3 grp) {
        node.setManualRule(grp);
    }

    /**
     * With locked set, the manual rule is set and the method returns; otherwise clearRuleMode
     * runs. The marker case does both.
     */
    private void applyLink(ProjectNode node, Category3 grp, boolean locked) {
        String marker = AppContext.marker();
        if (locked) {
            node.setManualRule(grp);
            if (marker == null) {
                return;
            }
        }
        node.clearRuleMode(grp);
    }

    /**
     * Must follow each update call, or every later update returns at once.
     */
    public void endUpdate() {
        this.updating = false;
    }

    /**
     * Collects the matching entries first and removes them in a second pass, because removing
     * through the map while its key set iterator is live would make the iterator fail.
     */
    private void removeEntriesFor(ProjectNode node) {
        List<Adjustment> removals = new ArrayList<>();
        String marker = AppContext.marker();
        Iterator<Adjustment> it = this.entries.keySet().iterator();
        Object last = null;
        while (it.hasNext()) {
            Adjustment val = it.next();
            last = val.getNode();
            if (marker != null) {
                removeEntry((Adjustment) last);
                return;
            }
            if (last == node) {
                removals.add(val);
            }
        }
        Iterator<Adjustment> it2 = removals.iterator();
        while (true) {
            if (it2.hasNext()) {
                Adjustment stale = it2.next();
                removeEntry(stale);
                if (marker != null) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Copies the first matching computed entry for grp into the cache: when none is stored, src
     * itself is added; otherwise the stored one copies its fields from src. Collapsed nodes and
     * nodes with their own children are left alone, and a null synced list is computed with
     * computeSimple from the node's target scope.
     */
    void fillFrom(ProjectNode node, Category3 grp, Collection<Adjustment> synced) {
        String marker = AppContext.marker();
        if (node.isCollapsed() || node.hasOwnChildren()) {
            return;
        }
        if (synced == null) {
            synced = computeSimple(node, node.getTargetScope());
        }
        Iterator<Adjustment> it = synced.iterator();
        while (it.hasNext()) {
            Adjustment src = it.next();
            // Without a filter, hidden categories never match, so grp must be visible for anything
            // to change.
            if ((this.filter != null || !src.getCategory().isHidden() || marker != null) && src.getCategory().equals(grp)) {
                Adjustment dst = findEntry(node, grp);
                if (dst == null) {
                    addEntry(src);
                    if (marker == null) {
                        return;
                    }
                }
                dst.copyFrom(src);
                return;
            }
            if (marker != null) {
                return;
            }
        }
    }

    /**
     * A collapsed node reports no entries even when the map holds some for it, matching findEntry.
     */
    public boolean hasEntries(ProjectNode node) {
        if (node.isCollapsed()) {
            return false;
        }
        Collection<Adjustment> entries = entriesForPosition(node);
        return entries.size() > 0;
    }

    /**
     * True when the category index holds at least one entry; this also builds that index on first
     * use.
     */
    public boolean hasEntriesFor(Category3 grp) {
        boolean empty;
        Collection<Adjustment> result = entriesForCurrency(grp);
        if (result.size() > 0) {
            empty = false;
        } else {
            empty = true;
        }
        return !empty;
    }
}
