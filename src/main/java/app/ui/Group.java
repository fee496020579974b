package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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
 * A named group of a project: a module of the module tree, a profile that items are assessed
 * against (which items apply, their weights and trackers), or a section of a project archive.
 */
public class Group {

    private static int[] guard = new int[4];

    final Session session;
    public Session context;

    private String name;
    private String title;
    private String description;
    private String note;
    private String value;
    private String label;
    private String outputFolder;
    private String buildFolder;
    private File fileRef;
    private ItemKind kind;
    private Catalog2 catalog;

    private Group parent;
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

    private RatingLevel ratingLevel = RatingLevel.ANY;
    private final Set<Item2> categories = new HashSet<Item2>();
    private final List<Person> columns = new ArrayList<Person>();
    private final Map<Object, Inclusion> selections = new HashMap<Object, Inclusion>();
    private final Map<Object, Integer> weights = new HashMap<Object, Integer>();
    private final Map<Object, Integer> flags = new HashMap<Object, Integer>();
    private final Map<Object, TagSet2> results = new HashMap<Object, TagSet2>();
    private final Map<StateTracker, StateTracker> trackers = new HashMap<StateTracker, StateTracker>();
    private final Map<Object, Object> keyValues = new HashMap<Object, Object>();
    private StateTracker tracker;
    private ValueTable valueTable;

    // archive section: rows of slots
    private final List<Map<Integer, CellValue>> slots = new ArrayList<Map<Integer, CellValue>>();
    private final List<Integer> counts = new ArrayList<Integer>();

    public Group(Session session, String name, String title) {
        this.session = session;
        this.context = session;
        this.name = name;
        this.title = title;
    }

    public Group(String name, Catalog2 catalog) {
        this.session = null;
        this.name = name;
        this.catalog = catalog;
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

    public String getDisplayName(boolean withName) {
        String t = getTitle();
        if (!withName || t == null || t.equals(name))
            return t;
        return name + " " + t;
    }

    public String nameOrId(boolean portable) {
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

    public File getFileRef() {
        return fileRef;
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
        return !isSpecialName(name) && name.trim().equals(name);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    // --- module tree ---

    public Group getParent() {
        return parent;
    }

    public Group getOwner() {
        Group g = this;
        while (g.parent != null)
            g = g.parent;
        return g;
    }

    public void setParent(Group parent) {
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
        if (sibling != null)
            return sibling;
        if (parent == null)
            return null;
        int i = parent.children.indexOf(this);
        return i >= 0 && i + 1 < parent.children.size() ? parent.children.get(i + 1) : null;
    }

    public boolean isModule() {
        return parent != null || !children.isEmpty();
    }

    public boolean isDescendantOf(Group other) {
        for (Group g = parent; g != null; g = g.parent) {
            if (g == other)
                return true;
        }
        return false;
    }

    public Collection<Group> getAllDescendants() {
        List<Group> result = new ArrayList<Group>();
        for (Group child : children) {
            result.add(child);
            result.addAll(child.getAllDescendants());
        }
        return result;
    }

    public void collectModules(List<Group> list) {
        list.add(this);
        for (Group child : children)
            child.collectModules(list);
    }

    public void setKind(ItemKind kind) {
        this.kind = kind;
    }

    public void setOutputFolder(String folder) {
        this.outputFolder = folder;
    }

    public void setBuildFolder(String folder) {
        this.buildFolder = folder;
    }

    public void onMoved() {
        changed = true;
        clearCache();
    }

    public void saveState() {
        savedName = name;
        savedTitle = title;
        for (Group child : children)
            child.saveState();
    }

    public void restoreState() {
        if (savedName != null)
            name = savedName;
        if (savedTitle != null)
            title = savedTitle;
        for (Group child : children)
            child.restoreState();
    }

    public boolean hasChanges() {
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
        results.clear();
        trackers.clear();
    }

    public void release() {
        clearCache();
        tracker = null;
    }

    public boolean isValid() {
        return !disposed && name != null;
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
        return isEditable() && (parent == null || parent.isWritable());
    }

    public boolean isFlat() {
        return flat || children.isEmpty();
    }

    public boolean isGlobal() {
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
        return parent != null ? parent : this;
    }

    public RatingLevel getRatingLevel() {
        return ratingLevel;
    }

    public Map<Object, Inclusion> getSelections() {
        return selections;
    }

    public Inclusion getInclusion(Object item) {
        Inclusion inclusion = selections.get(item);
        if (inclusion == null && parent != null)
            return parent.getInclusion(item);
        return inclusion == null ? Inclusion.YES : inclusion;
    }

    public Inclusion inclusionOf(Object item) {
        return getInclusion(item);
    }

    public Group getRules() {
        return this;
    }

    public Group getPolicy() {
        return this;
    }

    public Group getInclusions() {
        return this;
    }

    public Group getRecords() {
        return this;
    }

    public void setFlag(Object item, boolean included) {
        selections.put(item, included ? Inclusion.YES : Inclusion.NO);
        changed = true;
    }

    public boolean covers(Item2 category) {
        if (categories.contains(category))
            return true;
        for (Item2 c = category.getParent(); c != null; c = c.getParent()) {
            if (categories.contains(c))
                return true;
        }
        return false;
    }

    public boolean matchesBits(BitSet bits) {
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
        if (w == null)
            return getInclusion(node) == Inclusion.NO ? 0 : 1;
        return w;
    }

    public double weightOf(ResourceKey key) {
        Integer w = weights.get(key);
        return w == null ? 1.0 : w;
    }

    public int flagsFor(Item2 item, Person person) {
        Integer f = flags.get(item);
        if (f != null)
            return f;
        return getInclusion(item) == Inclusion.NO ? 1 : 0;
    }

    public int check(Item2 item, Person person) {
        return flagsFor(item, person);
    }

    public int evaluate(Item2 category, Scope scope) {
        return covers(category) ? 1 : 0;
    }

    public int rank(Item2 item, Scope scope) {
        return getInclusion(item) == Inclusion.NO ? 0 : 1;
    }

    public int matchCount(ColumnNames node, Person person) {
        int n = getInclusion(node) == Inclusion.NO ? 0 : 1;
        for (ColumnNames child : node.getChildren()) {
            n += matchCount(child, person);
        }
        return n;
    }

    public int selectionState(Item2 item, Person person) {
        Inclusion inclusion = getInclusion(item);
        return inclusion == Inclusion.NO ? 0 : inclusion == Inclusion.YES ? 1 : 2;
    }

    public TagSet2 resultFor(Object node) {
        return results.get(node);
    }

    public TagSet2 resolve(Item2 item) {
        TagSet2 r = results.get(item);
        return r != null ? r : item.aggregateFor(this);
    }

    public StateTracker getTracker() {
        if (tracker == null)
            tracker = new StateTracker(this);
        return tracker;
    }

    public StateTracker trackerFor(StateTracker base) {
        if (base == null)
            return getTracker();
        StateTracker t = trackers.get(base);
        if (t == null) {
            t = new StateTracker(this);
            trackers.put(base, t);
        }
        return t;
    }

    public ValueTable getValueTable() {
        return valueTable;
    }

    public Object getKeyValue(ResourceKey key) {
        Object v = keyValues.get(key);
        return v != null ? v : "";
    }

    public Object getTemplateValue(Item3 column) {
        Object v = keyValues.get(column);
        return v != null ? v : "";
    }

    // --- archive section ---

    public void put(int row, int slot, String text) {
        while (slots.size() <= row) {
            slots.add(new HashMap<Integer, CellValue>());
            counts.add(null);
        }
        CellValue cell;
        try {
            cell = CellValue.ofNumber(text);
        } catch (NumberFormatException | NullPointerException e) {
            cell = CellValue.ofText(text == null ? "" : text);
        }
        slots.get(row).put(slot, cell);
        Integer n = counts.get(row);
        counts.set(row, Math.max(n == null ? 0 : n, slot + 1));
    }

    public static int sizeOf(Group g) {
        return g.slots.size();
    }

    public static List<Integer> getCounts(Group g) {
        return g.counts;
    }

    public static List<Map<Integer, CellValue>> getSlots(Group g) {
        return g.slots;
    }

    public void writeTo(File file) throws IOException {
        PrintWriter out = new PrintWriter(file, "UTF-8");
        try {
            for (int row = 0; row < slots.size(); row++) {
                Map<Integer, CellValue> m = slots.get(row);
                Integer n = counts.get(row);
                StringBuilder line = new StringBuilder();
                for (int i = 0; n != null && i < n; i++) {
                    if (i > 0)
                        line.append('\t');
                    CellValue v = m.get(i);
                    if (v != null)
                        line.append(v.getText());
                }
                out.println(line);
            }
        } finally {
            out.close();
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getDisplayName());
    }
}
