/*
 * Holds one node of a module tree together with the profile settings that decide how items are
 * treated in it. Tree links live in parent and children, and several lookups walk up the parent
 * chain. Inclusions fall back to the nearest ancestor's entry and then to YES, and the result
 * cache falls back to the parent's and then to the session's. Annotations, attributes, the tracker
 * and the value table are created on first request and kept. The changed flag, set by several
 * setters, together with the saved name, title and children, lets edits be detected across a
 * subtree and rolled back.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A named group of a project: a module of the module tree, and the profile that items are assessed
 * against (which items apply, their weights, ratings and trackers).
 */
public class Group {

    private static int[] guard = new int[4];

    final Session session;
    /**
     * Starts as the same session, but it is public and can be reassigned, while session is final.
     */
    public Session context;

    private String name;
    private String title;
    private String description;
    private String note;
    private String value;
    private String label;
    private String outputFolder;
    private String buildFolder;
    private ItemKind kind;

    private Group parent;
    /**
     * Kept in step with each child's parent field by setParent; restoreState sets those parent
     * fields again after restoring.
     */
    private final List<Group> children = new ArrayList<Group>();
    private Group sibling;
    private boolean on = true;
    private boolean editable = true;
    private boolean flat;
    private boolean global;
    private boolean changed;
    private boolean disposed;
    private String savedName;
    private String savedTitle;
    private List<Group> savedChildren;

    private RatingLevel ratingLevel = RatingLevel.ANY;
    private final Set<Item2> categories = new HashSet<Item2>();
    private final List<Person> columns = new ArrayList<Person>();
    private final Map<Object, Inclusion> selections = new HashMap<Object, Inclusion>();
    private final Map<Object, Integer> weights = new HashMap<Object, Integer>();
    private final Map<Object, Integer> flags = new HashMap<Object, Integer>();
    private final Map<Object, TagSet2> results = new HashMap<Object, TagSet2>();
    private final Map<Object, Object> keyValues = new HashMap<Object, Object>();
    private StateTracker tracker;
    private ValueTable valueTable;
    private ResultCache cache;
    private final Map<ColumnNames, Annotation> annotations = new HashMap<ColumnNames, Annotation>();
    private final Map<Item2, Attribute> attributes = new HashMap<Item2, Attribute>();
    private TagSet2 properties;
    private final OptionStore options = new OptionStore();

    public Group(Session session, String name, String title) {
        this.session = session;
        this.context = session;
        this.name = name;
        this.title = title;
    }

    // --- guard values ---

    public static int[] probe() {
        return guard;
    }

    public static int[] getFlags() {
        return guard;
    }

    public static int[] currentFlags() {
        return guard;
    }

    public static int[] snapshot() {
        return guard;
    }

    public static int[] stateFlags() {
        return guard;
    }

    public static int[] getSelectionIndices() {
        return guard;
    }

    // --- names ---

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        changed = true;
    }

    public String getTitle() {
        return title != null ? title : name;
    }

    public String getLabel() {
        return label != null ? label : getTitle();
    }

    public String getDisplayName() {
        return getDisplayName(false);
    }

    /**
     * With name "M1" and title "Core", the result is "M1 Core" when withName is true. When the
     * title is missing or equals the name, only the title (or the name) is returned.
     */
    public String getDisplayName(boolean withName) {
        String t = getTitle();
        if (!withName || t == null || t.equals(name))
            return t;
        return name + " " + t;
    }

    public String nameOrId(boolean portable) {
        // A portable id, or a module without a name, uses the identity hash, which holds only for
        // this object in this run.
        if (portable || name == null)
            return Integer.toString(System.identityHashCode(this));
        return name;
    }

    public String text(boolean withName) {
        return getDisplayName(withName);
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        changed = true;
    }

    /** The tags given to the module in the project file. */
    public TagSet2 getProperties() {
        // Created on first use and kept, so every later caller gets the same set.
        if (properties == null)
            properties = new TagSet2(session);
        return properties;
    }

    /** The options given to the module in the project file. */
    public OptionStore getOptions() {
        return options;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
        changed = true;
    }

    public String getInfo() {
        return description != null ? description : getTitle();
    }

    /** The catalogue file the module's own contributions were read from; none when it has none of its own. */
    public File getFileRef() {
        // Null when there is no own cache or the cache lists no sources.
        return cache == null || cache.getSources().isEmpty() ? null : new File(cache.getPath());
    }

    /** The name a module is stored and found under. */
    public String getKey() {
        return name;
    }

    public String getId() {
        return nameOrId(false);
    }

    /** A module under a reserved name, as older projects wrote them. */
    public boolean isLegacy() {
        return isSpecialName(name);
    }

    public boolean isFlagged() {
        return isLegacy();
    }

    /** A top-level module: its evaluation does not depend on an enclosing one. */
    public boolean isIndependent() {
        return parent == null;
    }

    public Session getSession() {
        return session;
    }

    public Session getContext() {
        return context;
    }

    /** Names the code reserves for its own modules (they start with a dot or are empty). */
    public static boolean isSpecialName(String name) {
        return name == null || name.isEmpty() || name.startsWith(".");
    }

    public boolean isValidName(String name) {
        // Rejects reserved names and names with outer spaces: " foo" fails and "foo" passes. A
        // null name stops at the first test, so trim is never reached.
        return !isSpecialName(name) && name.trim().equals(name);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    // --- module tree ---

    public Group getParent() {
        return parent;
    }

    public Group getParentEntity() {
        return parent;
    }

    public Group getOwner() {
        // Walks up to the root; a top-level module is its own owner.
        Group g = this;
        while (g.parent != null)
            g = g.parent;
        return g;
    }

    public void setParent(Group parent) {
        // Removes the module from its old parent's list before adding it to the new one, and the
        // contains check keeps the new list free of duplicates.
        if (this.parent == parent)
            return;
        if (this.parent != null)
            this.parent.children.remove(this);
        this.parent = parent;
        if (parent != null && !parent.children.contains(this))
            parent.children.add(this);
    }

    public List<Group> getChildren() {
        return children;
    }

    public boolean hasOwnChildren() {
        return !children.isEmpty();
    }

    public Group getSibling() {
        // A stored sibling wins. Otherwise the sibling is the parent's next child, or null for the
        // last child or a root.
        if (sibling != null)
            return sibling;
        if (parent == null)
            return null;
        int i = parent.children.indexOf(this);
        return i >= 0 && i + 1 < parent.children.size() ? parent.children.get(i + 1) : null;
    }

    public boolean isModule() {
        return this instanceof ModuleNode;
    }

    public boolean isDescendantOf(Group other) {
        // Starts at the parent, so a module is never its own descendant.
        for (Group g = parent; g != null; g = g.parent) {
            if (g == other)
                return true;
        }
        return false;
    }

    public Collection<Group> getAllDescendants() {
        // Pre-order: each child comes before all of its descendants, and this module itself is
        // left out, unlike in collectModules.
        List<Group> result = new ArrayList<Group>();
        for (Group child : children) {
            result.add(child);
            result.addAll(child.getAllDescendants());
        }
        return result;
    }

    public void collectModules(List<Group> list) {
        // Adds this module before its subtree, so the list starts with this module.
        list.add(this);
        for (Group child : children)
            child.collectModules(list);
    }

    public void setKind(ItemKind kind) {
        this.kind = kind;
    }

    public ItemKind getKind() {
        return kind;
    }

    public void setOutputFolder(String folder) {
        this.outputFolder = folder;
    }

    public void setBuildFolder(String folder) {
        this.buildFolder = folder;
    }

    public void onMoved() {
        changed = true;
        // A move makes the stored per-node results out of date, so they are dropped.
        clearCache();
    }

    public void saveState() {
        savedName = name;
        savedTitle = title;
        // The child list is copied, so later changes to children leave the snapshot intact; the
        // recursion saves the whole subtree.
        savedChildren = new ArrayList<Group>(children);
        for (Group child : children)
            child.saveState();
    }

    public void restoreState() {
        // A null saved value leaves the current value as it is.
        if (savedName != null)
            name = savedName;
        if (savedTitle != null)
            title = savedTitle;
        if (savedChildren != null) {
            children.clear();
            children.addAll(savedChildren);
            for (Group child : children)
                child.parent = this;
        }
        // Runs after the child list is restored, so each child in the saved list restores its own
        // subtree.
        for (Group child : children)
            child.restoreState();
    }

    public boolean hasChanges() {
        // A changed flag anywhere in the subtree makes this module report changes.
        if (changed)
            return true;
        for (Group child : children) {
            if (child.hasChanges())
                return true;
        }
        return false;
    }

    public void dispose() {
        disposed = true;
        // Disposes the whole subtree before emptying the list; a disposed module reports not
        // valid, not ready and not editable.
        for (Group child : new ArrayList<Group>(children))
            child.dispose();
        children.clear();
        clearCache();
    }

    public void refresh() {
        clearCache();
        for (Group child : children)
            child.refresh();
    }

    public void clearCache() {
        // Drops only the per-node results; release also drops the tracker.
        results.clear();
    }

    public void release() {
        clearCache();
        tracker = null;
    }

    public boolean isValid() {
        return !disposed;
    }

    public boolean isReady() {
        return !disposed;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isEditable() {
        return editable && !disposed;
    }

    public boolean isWritable() {
        // Needs this module and every ancestor to be editable, so one locked ancestor makes the
        // whole subtree read-only.
        return isEditable() && (parent == null || parent.isWritable());
    }

    public boolean isFlat() {
        // A module without children always counts as flat.
        return flat || children.isEmpty();
    }

    public boolean isGlobal() {
        // A root module always counts as global.
        return global || parent == null;
    }

    // --- profile: categories, columns, applicability ---

    public Set<Item2> getCategories() {
        return categories;
    }

    public List<Person> getColumns() {
        return columns;
    }

    public Group getScope() {
        // The enclosing module, or this module itself when it is at the top.
        return parent != null ? parent : this;
    }

    public RatingLevel getRatingLevel() {
        return ratingLevel;
    }

    public RatingLevel getDefaultLevel() {
        return getRatingLevel();
    }

    public Annotation annotationOf(ColumnNames node) {
        return annotations.get(node);
    }

    public Annotation getAnnotation(ColumnNames node) {
        return annotationOf(node);
    }

    public Annotation resolve(ColumnNames node) {
        return annotationOf(node);
    }

    public Annotation attributeFor(ColumnNames node) {
        // Creates and stores an annotation the first time a node is asked for. The read-only
        // lookups annotationOf, getAnnotation and resolve return null until then.
        Annotation a = annotations.get(node);
        if (a == null) {
            a = new Annotation(this, node);
            annotations.put(node, a);
        }
        return a;
    }

    public Annotation applicabilityFor(ColumnNames node) {
        return attributeFor(node);
    }

    public Annotation annotate(ColumnNames node) {
        return annotationOf(node);
    }

    public Attribute annotate(Item2 category) {
        return attributeFor(category);
    }

    public Attribute attributeFor(Item2 category) {
        Attribute a = attributes.get(category);
        if (a == null) {
            a = new Attribute(this, category);
            attributes.put(category, a);
        }
        return a;
    }

    public Attribute getAnnotation(Item2 category) {
        return attributeFor(category);
    }

    public Rating getRating(ColumnNames node) {
        Annotation a = annotations.get(node);
        return a == null ? null : a.getRating();
    }

    public Rating ratingFor(Item2 category) {
        Attribute a = attributes.get(category);
        return a == null ? null : a.getRating();
    }

    public Map<Object, Inclusion> getSelections() {
        return selections;
    }

    public Inclusion getInclusion(Object item) {
        Inclusion inclusion = selections.get(item);
        if (inclusion == null && parent != null)
            return parent.getInclusion(item);
        // The module's own entry comes first, then the entries of its ancestors from the nearest
        // up, then YES. A child with no entry under a parent that set NO gets NO.
        return inclusion == null ? Inclusion.YES : inclusion;
    }

    public Inclusion inclusionOf(Object item) {
        return getInclusion(item);
    }

    public Inclusion decide(Assignment node) {
        return getInclusion(node);
    }

    public Group getRules() {
        return this;
    }

    public Group getPolicy() {
        return this;
    }

    public Policy policyFor(Group4 book) {
        return new Policy(book, this, null);
    }

    public Group getInclusions() {
        return this;
    }

    public Group getRecords() {
        return this;
    }

    public void setFlag(Object item, boolean included) {
        // Stores YES or NO on this module only, which hides any ancestor's entry for the same
        // item.
        selections.put(item, included ? Inclusion.YES : Inclusion.NO);
        changed = true;
    }

    public boolean covers(Item2 category) {
        if (categories.contains(category))
            return true;
        // Matches the category itself or any of its parent categories.
        for (Item2 c = category.getParent(); c != null; c = c.getParent()) {
            if (categories.contains(c))
                return true;
        }
        return false;
    }

    public boolean matchesBits(BitSet bits) {
        // A null bit set matches anything. Otherwise the module matches when any of its categories
        // has its bit set, so a module with no categories matches nothing.
        if (bits == null)
            return true;
        for (Item2 c : categories) {
            if (bits.get(c.getBitIndex()))
                return true;
        }
        return false;
    }

    public int weightFor(Assignment node, Person person) {
        Integer w = weights.get(node);
        // Without a stored weight, an excluded node weighs 0 and any other node 1; the person is
        // not used.
        if (w == null)
            return getInclusion(node) == Inclusion.NO ? 0 : 1;
        return w;
    }

    public double weightOf(ResourceKey key) {
        Integer w = weights.get(key);
        // A missing weight counts as 1.0, so with no weights stored getTier returns BASICA.
        return w == null ? 1.0 : w;
    }

    /** The tier of the group: high from level 7 on any resource key, medium from level 4, else basic. */
    public Tier getTier() {
        double max = 0;
        for (ResourceKey key : Registry.getEntries())
            max = Math.max(max, weightOf(key));
        return max >= 7 ? Tier.ALTA : max >= 4 ? Tier.MEDIA : Tier.BASICA;
    }

    public int flagsFor(Item2 item, Person person) {
        Integer f = flags.get(item);
        if (f != null)
            return f;
        // The default is reversed here: an excluded item yields 1 and any other item 0, the
        // opposite of weightFor and rank.
        return getInclusion(item) == Inclusion.NO ? 1 : 0;
    }

    public int check(Item2 item, Person person) {
        return flagsFor(item, person);
    }

    public int evaluate(Item2 category, Person scope) {
        return covers(category) ? 1 : 0;
    }

    public int rank(Item2 item, Person scope) {
        return getInclusion(item) == Inclusion.NO ? 0 : 1;
    }

    public int matchCount(ColumnNames node, Person person) {
        // Counts this node and every node below it that is not excluded. A node with two children,
        // one of them NO, gives 2.
        int n = getInclusion(node) == Inclusion.NO ? 0 : 1;
        for (ColumnNames child : node.getChildren()) {
            n += matchCount(child, person);
        }
        return n;
    }

    public int selectionState(Item2 item, Person person) {
        Inclusion inclusion = getTracker().getStatus(item);
        // Maps the tracker's status to 0 for YES, 1 for NO and 2 for anything else, including
        // null.
        return inclusion == Inclusion.YES ? 0 : inclusion == Inclusion.NO ? 1 : 2;
    }

    public TagSet2 resultFor(Object node) {
        return results.get(node);
    }

    public Attribute resolve(Item2 item) {
        return attributeFor(item);
    }

    public StateTracker getTracker() {
        // Built on first call. release clears it, so the next call builds a new one.
        if (tracker == null)
            tracker = new StateTracker(this);
        return tracker;
    }

    public StateTracker getAccessor() {
        return getTracker();
    }

    public StateTracker trackerFor(StateTracker base) {
        if (base == null)
            return getTracker();
        return base;
    }

    public void setCache(ResultCache cache) {
        // Ignored for a module that is not editable or is disposed; the old cache and the changed
        // flag stay as they were.
        if (!isEditable())
            return;
        this.cache = cache;
        changed = true;
    }

    /** The module's own result cache, else its parent's, else the project's active one. */
    public ResultCache getResultCache() {
        if (cache != null)
            return cache;
        if (parent != null)
            return parent.getResultCache();
        // Only a root reaches this line; with no session, the auxiliary store is used.
        return session != null ? session.getActiveFilter() : StoreFacade.getAuxStore();
    }

    public ResultCache getCallees() {
        return getResultCache();
    }

    public ValueTable getValueTable() {
        if (valueTable == null)
            valueTable = new ValueTable(StoreFacade.getDefaultRegistry(), this);
        return valueTable;
    }

    public Object getKeyValue(ResourceKey key) {
        Object v = keyValues.get(key);
        // A missing entry reads as an empty string, never null.
        return v != null ? v : "";
    }

    public Object getTemplateValue(Item3 column) {
        Object v = keyValues.get(column);
        return v != null ? v : "";
    }

    @Override
    public String toString() {
        // String.valueOf turns a null display name into the text "null" instead of throwing.
        return String.valueOf(getDisplayName());
    }
}
