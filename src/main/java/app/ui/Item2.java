/*
 * Models one catalogue node. It holds a list of names whose first entry is its name, a parent and
 * ordered children, bit flags, per-group tag sets, per-person levels and links to the items it
 * derives from. The tree methods keep the parent and previous-sibling links in step with the
 * children list. Many queries walk up the parent chain (path, depth, hidden, NIST, pilar) or
 * recurse into the children. Ratings are computed bottom-up: a leaf asks the group's event bus for
 * a level, and an inner item combines the levels of its applicable children. Each instance takes a
 * serial from a shared counter.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * A catalogue item (a safeguard, or a category of them): a node of the catalogue tree with its names,
 * texts, flags, per-group values, and the links to the items it derives from.
 */
public class Item2 extends Assignment implements Comparable<Item2> {

	/**
	 * Counts the instances created so far, ROOT included. Its current value becomes the next
	 * item's serial.
	 */
	private static int count;

	/**
	 * Serves as id, bit index and default index. ROOT is built during class initialisation and
	 * takes serial 0.
	 */
	private final int serial = count++;
	private final List<String> names = new ArrayList<String>();
	/**
	 * Set once from the first name given to a constructor. getName reads the live names list
	 * instead.
	 */
	public final String code;

	private String title;
	private String description;
	private String label;
	private String text;
	private String content;
	private String note;
	private String alignment;
	private final List<String> notes = new ArrayList<String>();

	private Item2 parent;
	private final List<Item2> children = new ArrayList<Item2>();
	private final List<LazyNode> lazyNodes = new ArrayList<LazyNode>();
	/**
	 * The sibling just before this one, set by addChild and insertChild.
	 */
	private Item2 previous;
	private Topic topic;
	private Catalog2 registry;

	private NodeKind kind;
	private Leaf level;
	private StringTable style;
	private StyleRef styleRef;
	private Selector format;
	private Selector selector;
	private Match meta;
	private Category3 category;
	private Priority order = Priority.of(0);

	private int weight;
	private int size;
	private int length;
	private int position;
	private int flags;
	private int rank;
	private int mode;
	/**
	 * -1 means unset, in which case getIndex falls back to the serial.
	 */
	private int index = -1;
	private Double score;

	private boolean hidden;
	private boolean locked;
	private boolean required;
	/**
	 * Items start visible and active. isVisible also consults hidden, and isDisabled also consults
	 * the disabled flag.
	 */
	private boolean visible = true;
	private boolean expanded;
	private boolean open;
	private boolean active = true;
	private boolean deprecated;
	private boolean ready;

	/**
	 * Maps each group to its tag set. A group may map to null after bindContext and still counts
	 * as present for appliesTo and belongsTo.
	 */
	private final Map<Group, TagSet2> values = new HashMap<Group, TagSet2>();
	/**
	 * Levels recorded per person. They are read by evaluate(Row, Person) when no rules are given
	 * and cleared by resetState.
	 */
	private final Map<Person, RatingLevel> levels = new HashMap<Person, RatingLevel>();
	private final List<Item2> sources = new ArrayList<Item2>();
	private final List<Item2> linked = new ArrayList<Item2>();
	private final List<Item2> requirements = new ArrayList<Item2>();
	private final List<String> options = new ArrayList<String>();
	private final Map<String, String> properties = new HashMap<String, String>();
	private RuleRegistry registryTable;
	private Item2 original;
	private CurveEvent event;
	private Value scaleInfo;
	private Leaf type;
	private Scores scores = Scores.START;
	/**
	 * -1 marks an equal share of the parent. See setWeight(double).
	 */
	private double share = -1.0;
	private boolean isDefault;
	private boolean committed;
	private boolean registered;
	private final Set<Category3> periods = new HashSet<Category3>();
	private final Set<Person> columns = new HashSet<Person>();

	/**
	 * Single-bit masks that are combined into flags. setFlag(int) only ever sets bits, and nothing
	 * here clears them.
	 */
	static final int FLAG_PINNED = 1;
	static final int FLAG_MARKED = 2;
	static final int FLAG_COLLAPSED = 4;
	static final int FLAG_EXCLUDED = 8;
	static final int FLAG_OPTIONAL = 16;
	static final int FLAG_NIST = 32;
	static final int FLAG_PILAR = 64;
	static final int FLAG_REMOVABLE = 128;
	static final int FLAG_FLAGGED = 256;
	static final int FLAG_READ_ONLY = 512;
	static final int FLAG_DISABLED = 1024;

	/**
	 * ROOT has an empty name and label and no parent. The name is non-null, so ROOT's names list
	 * holds one empty string and isBlank is true for it.
	 */
	public static final Item2 ROOT = new Item2("", "", (Item2) null);

	public Item2(String name, String label, Item2 parent) {
		this(name);
		this.label = label;
		this.parent = parent;
	}

	public Item2(List<String> names, String label, Item2 parent) {
		this(names);
		this.label = label;
		this.parent = parent;
	}

	public Item2(String name, String label, RuleRegistry registry) {
		this(name);
		this.label = label;
		this.registryTable = registry;
	}

	public Item2(String name) {
		this.code = name;
		// A null name leaves the names list empty, so both getName and code are null.
		if (name != null)
			names.add(name);
	}

	public Item2(List<String> names) {
		// Only the first element becomes code; the remaining elements are kept as synonyms.
		this.code = names == null || names.isEmpty() ? null : names.get(0);
		if (names != null)
			this.names.addAll(names);
	}

	public Item2(Item2 source) {
		// Copies the names and the fields in copyFields. Parent, children, per-group values,
		// levels and links are not copied, and the copy gets a fresh serial.
		this(source.names);
		copyFields(source, this);
	}

	/** The names (code first, then synonyms) of an item element. */
	public static List<String> namesOf(Node node) {
		List<String> result = new ArrayList<String>();
		String value = node.getValue();
		if (value != null) {
			// Splits on runs of commas, semicolons and whitespace, so "A.1, A.2;B" gives [A.1,
			// A.2, B]. Empty pieces, such as the one produced by leading whitespace, are dropped.
			for (String s : value.split("[,;\\s]+")) {
				if (s.length() > 0)
					result.add(s);
			}
		}
		return result;
	}

	public static List<String> read(Node node) {
		return namesOf(node);
	}

	public static Item2 copyOf(Item2 source) {
		if (source == null)
			return null;
		return new Item2(source);
	}

	private static void copyFields(Item2 from, Item2 to) {
		to.title = from.title;
		to.description = from.description;
		to.label = from.label;
		to.text = from.text;
		to.content = from.content;
		to.note = from.note;
		to.alignment = from.alignment;
		// Notes and sets are appended to. Copying into a fresh item therefore reproduces them
		// exactly.
		to.notes.addAll(from.notes);
		to.kind = from.kind;
		to.level = from.level;
		to.style = from.style;
		to.styleRef = from.styleRef;
		to.format = from.format;
		to.selector = from.selector;
		to.meta = from.meta;
		to.category = from.category;
		to.order = from.order;
		to.weight = from.weight;
		to.size = from.size;
		to.length = from.length;
		to.position = from.position;
		to.flags = from.flags;
		to.rank = from.rank;
		to.mode = from.mode;
		to.hidden = from.hidden;
		to.locked = from.locked;
		to.required = from.required;
		to.visible = from.visible;
		to.deprecated = from.deprecated;
		to.periods.addAll(from.periods);
		to.columns.addAll(from.columns);
	}

	// --- loading ---

	public void init(Catalog2 registry, Item2 parent, Node node, NameResolver resolver) {
		load(registry, parent, node, resolver);
	}

	public void attachTo(Catalog2 registry, Item2 parent, Node node, NameResolver resolver) {
		load(registry, parent, node, resolver);
	}

	public void load(Catalog2 registry, Item2 parent, Node configNode, NameResolver range) {
		this.registry = registry;
		// The item is linked to its parent before the node is read, so the parent's children list
		// and this item's previous link are already in place. ready becomes true even when no node
		// is given.
		if (parent != null)
			parent.addChild(this);
		if (configNode != null)
			loadInto(configNode, range);
		ready = true;
	}

	void loadInto(Node node, NameResolver resolver) {
		String value = node.getValue();
		// The node's value becomes the description only when none is set yet, so an earlier
		// description is kept.
		if (value != null && description == null)
			description = value;
	}

	public void attachTo(Item2 child) {
		addChild(child);
	}

	public void setChildrenCount(Item2 child) {
		// Adds the child at most once, then stores the resulting child count in size.
		if (!children.contains(child))
			addChild(child);
		size = children.size();
	}

	public void initialize(Item2[] initial) {
		children.clear();
		setChildren(initial);
		ready = true;
	}

	void attachLazy(LazyNode node) {
		// Each lazy node is kept only once.
		if (!lazyNodes.contains(node))
			lazyNodes.add(node);
	}

	public void accept(Topic visitor) {
		// Stores the topic on this item and on every descendant.
		this.topic = visitor;
		for (Item2 child : children)
			child.accept(visitor);
	}

	public void writeTo(StreamingXmlWriter writer, String nodeName) {
		writer.writeAttribute(nodeName, getName());
	}

	public void writeAttributes(StreamingXmlWriter writer, String attribute) {
		if (attribute != null)
			writer.writeAttribute(attribute, getName());
	}

	// --- names and texts ---

	public String getName() {
		return names.isEmpty() ? null : names.get(0);
	}

	public Item2 getInfo() {
		return this;
	}

	public Item2 getStatus() {
		return this;
	}

	public String getKey() {
		return getName();
	}

	public String getValue() {
		return getName();
	}

	public String getSymbol() {
		return getName();
	}

	public String getTitle() {
		return title != null ? title : getName();
	}

	public String getCaption() {
		// Falls back from the label to the title to the name. getLabel skips the title step.
		return label != null ? label : getTitle();
	}

	public String getLabel() {
		return label != null ? label : getName();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDisplayName() {
		return getDisplayName(false);
	}

	public String getDisplayName(boolean withTitle) {
		String name = getName();
		// Appends the title only when asked and when the title differs from the name. For example,
		// name "A.1" with title "Backup" gives "A.1 Backup".
		if (!withTitle || getTitle() == null || getTitle().equals(name))
			return name;
		return name + " " + getTitle();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetails() {
		return description != null ? description : getTitle();
	}

	public String getRawText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNote(String note) {
		this.note = note;
		// Each non-null note is also appended to notes, so setting the same note twice lists it
		// twice.
		if (note != null)
			notes.add(note);
	}

	public List<String> getNotes() {
		return notes;
	}

	public String getAlignment() {
		return alignment;
	}

	public String getPath() {
		// Joins the names from the root down with '/'. For example, root R, child C and grandchild
		// G give "R/C/G". A null name appears as "null".
		return parent == null ? getName() : parent.getPath() + "/" + getName();
	}

	public Icon getIcon() {
		return null;
	}

	// --- tree ---

	public Item2 getParent() {
		return parent;
	}

	/** The catalogue contributions of the columns under this root. */
	public ResultCache getContributions() {
		return StoreFacade.getAuxStore();
	}

	public Item2 getParentItem() {
		return parent;
	}

	public Item2 getOwner() {
		// Walks the parent chain to the topmost item. An item without a parent is its own owner.
		Item2 root = this;
		while (root.getParent() != null)
			root = root.getParent();
		return root;
	}

	public void setParent(Item2 parent) {
		this.parent = parent;
	}

	public Item2 getSelf() {
		return this;
	}

	public Item2 getTarget() {
		return this;
	}

	public Item2 getPrevious() {
		return previous;
	}

	public boolean hasChildren() {
		return !getChildren().isEmpty();
	}

	/**
	 * Returns the live list. Adding to it directly bypasses the parent and previous links that
	 * addChild sets.
	 */
	public List<Item2> getChildren() {
		return children;
	}

	public List<Item2> getChildren2() {
		return getChildren();
	}

	public List<Item2> getMembers() {
		return getChildren();
	}

	public List<Item2> getSubItems() {
		return getChildren();
	}

	public Item2[] getChildArray() {
		return getChildren().toArray(new Item2[0]);
	}

	void setChildren(Item2[] items) {
		children.clear();
		if (items != null) {
			for (Item2 child : items)
				addChild(child);
		}
	}

	public int getCount() {
		return children.size();
	}

	public void addChild(Item2 child) {
		if (child == null)
			return;
		// The current last child becomes the new child's previous sibling, so adding C after [A,
		// B] sets C's previous to B. The child is not removed from an earlier parent's list;
		// addSub does that step.
		if (!children.isEmpty())
			child.previous = children.get(children.size() - 1);
		children.add(child);
		child.setParent(this);
	}

	public void insertChild(int index, Item2 child) {
		if (child == null)
			return;
		// The index is clamped to the list, so -3 inserts first and an index past the end appends.
		// The sibling after the inserted child is relinked to point back at it.
		int pos = Math.max(0, Math.min(index, children.size()));
		child.previous = pos > 0 ? children.get(pos - 1) : null;
		children.add(pos, child);
		if (pos + 1 < children.size())
			children.get(pos + 1).previous = child;
		child.setParent(this);
	}

	public void removeChild(Item2 child) {
		// The parent is cleared only while it still points here, so a child already moved
		// elsewhere keeps its new parent.
		if (children.remove(child) && child.getParent() == this)
			child.setParent(null);
	}

	/** Narrows the item to its child of the given name: the other children are dropped. */
	public void setTarget(String name) {
		// Iterates over a copy because removeChild changes the list. A null name drops every
		// child.
		for (Item2 child : new ArrayList<Item2>(children))
			if (name == null || !name.equals(child.getName()))
				removeChild(child);
	}

	public void removeChildNamed(String name) {
		for (Item2 child : new ArrayList<Item2>(children)) {
			if (name != null && name.equals(child.getName()))
				removeChild(child);
		}
	}

	public int getDepth() {
		// The root has depth 0, and each step down adds one.
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	public int findIndex(int position) {
		List<Item2> list = getChildren();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPosition() == position)
				return i;
		}
		return -1;
	}

	public boolean isGroup() {
		return hasChildren();
	}

	public boolean isContainer() {
		return hasChildren();
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	// --- kind, level, style ---

	public NodeKind getKind() {
		return kind;
	}

	public void setKind(NodeKind kind) {
		NodeKind old = this.kind;
		this.kind = kind;
		// The registry is told only when the kind actually changes and the item has been loaded
		// into a registry.
		if (registry != null && old != kind)
			registry.onKindChanged(kind, this);
	}

	public Leaf getLevel() {
		return level;
	}

	public void setLevel(Leaf level) {
		this.level = level;
	}

	public boolean isPrimaryLevel() {
		return level != null && Leaf.firstLeaves().contains(level);
	}

	public boolean isSecondaryLevel() {
		return level != null && Leaf.secondLeaves().contains(level);
	}

	public boolean isTertiaryLevel() {
		return level != null && Leaf.thirdLeaves().contains(level);
	}

	public StringTable getStyle() {
		return style;
	}

	public void setStyleRef(StyleRef styleRef) {
		this.styleRef = styleRef;
	}

	public StyleRef getStyleRef() {
		return styleRef;
	}

	public Selector getFormat() {
		return format;
	}

	public void setFormat(Selector format) {
		this.format = format;
	}

	public Selector getSelector() {
		// Without a selector of its own, the format serves as the selector.
		return selector != null ? selector : format;
	}

	public void setMeta(Match meta) {
		this.meta = meta;
	}

	public Category3 getCategory() {
		return category;
	}

	// --- numbers ---

	public int getSerial() {
		return serial;
	}

	public int getId() {
		return serial;
	}

	public int getIndex() {
		return index >= 0 ? index : serial;
	}

	public int getWeight() {
		return weight;
	}

	public boolean hasWeight() {
		return weight != 0;
	}

	void setWeight(int weight) {
		this.weight = weight;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getLength() {
		return length;
	}

	public void setOffset(int offset) {
		this.position = offset;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public Priority getOrder() {
		return order;
	}

	public int getMode() {
		return mode;
	}

	public Double getScore() {
		return score;
	}

	public Set<Person> getColumns() {
		return columns;
	}

	// --- flags ---

	void setFlag(int flag) {
		flags |= flag;
	}

	private boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public boolean isPinned() {
		return hasFlag(FLAG_PINNED);
	}

	public boolean isMarked() {
		return hasFlag(FLAG_MARKED);
	}

	public boolean isCollapsed() {
		return hasFlag(FLAG_COLLAPSED);
	}

	public boolean isExcluded() {
		return hasFlag(FLAG_EXCLUDED);
	}

	public boolean isOptional() {
		// The required field overrides the optional flag.
		return hasFlag(FLAG_OPTIONAL) && !required;
	}

	public boolean isNist() {
		return hasFlag(FLAG_NIST);
	}

	public boolean isNistItem() {
		// True when this item or any ancestor carries the NIST flag. usesNist looks down at
		// descendants instead.
		return isNist() || (parent != null && parent.isNistItem());
	}

	public boolean usesNist() {
		if (isNist())
			return true;
		for (Item2 child : getChildren()) {
			if (child.usesNist())
				return true;
		}
		return false;
	}

	public boolean isPilar() {
		return hasFlag(FLAG_PILAR);
	}

	public boolean isPilarItem() {
		return isPilar() || (parent != null && parent.isPilarItem());
	}

	public boolean isRemovable() {
		// Locking blocks removal and also makes the item read-only in isReadOnly, whatever the
		// flags say.
		return hasFlag(FLAG_REMOVABLE) && !locked;
	}

	public boolean isFlagged() {
		return hasFlag(FLAG_FLAGGED);
	}

	public boolean isReadOnly() {
		return hasFlag(FLAG_READ_ONLY) || locked;
	}

	public boolean isDisabled() {
		// An item counts as disabled when it carries the disabled flag or is inactive.
		return hasFlag(FLAG_DISABLED) || !active;
	}

	public boolean isBlank() {
		return getName() == null || getName().length() == 0;
	}

	public void setHidden(boolean on) {
		hidden = on;
	}

	public void setLocked(boolean on) {
		locked = on;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setRequired(boolean on) {
		required = on;
	}

	public boolean isVisible() {
		return visible && !hidden;
	}

	public void setVisible(boolean on) {
		visible = on;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isEnabledAt(int duration) {
		// A length of 0 means no limit. Otherwise the duration must not exceed the length, so
		// length 5 allows durations up to 5.
		return active && (length == 0 || duration <= length);
	}

	// --- periods, tags and values per group ---

	/** Whether the filter lets the item through: it has no category, or contributes to it. */
	public boolean allows(ResultCache filter) {
		return filter == null || category == null || filter.matches(this, category);
	}

	public boolean matches(Category3 period) {
		// An item with no periods matches every period.
		return periods.isEmpty() || periods.contains(period);
	}

	boolean contains(Category3 period) {
		return periods.contains(period);
	}

	void collectInto(Set<Category3> set) {
		set.addAll(periods);
		for (Item2 child : getChildren())
			child.collectInto(set);
	}

	public void collectTags(Set<Category3> used) {
		if (category != null)
			used.add(category);
		for (Item2 child : getChildren())
			child.collectTags(used);
	}

	public TagSet2 lookup(Group group) {
		return values.get(group);
	}

	public void setValue(Group group, TagSet2 cachedValues) {
		if (cachedValues == null)
			values.remove(group);
		else
			values.put(group, cachedValues);
	}

	/** The tags set on this item in the group, created empty on first use. */
	public TagSet2 tagsFor(Group group) {
		// The new set is stored in the map, so later lookups and appliesTo see the group as
		// present.
		TagSet2 tags = values.get(group);
		if (tags == null) {
			tags = new TagSet2(group == null ? null : group.getSession());
			values.put(group, tags);
		}
		return tags;
	}

	public TagSet2 getTags(Group group) {
		return lookup(group);
	}

	public TagSet2 aggregateFor(Group group) {
		TagSet2 own = lookup(group);
		// The item's own tag set takes precedence. Only when there is none are the children's sets
		// merged into a new set. The result is null when no child has any.
		if (own != null || !hasChildren())
			return own;
		TagSet2 result = null;
		for (Item2 child : getChildren()) {
			TagSet2 t = child.aggregateFor(group);
			if (t == null)
				continue;
			if (result == null)
				result = new TagSet2(null);
			result.addAll(t);
		}
		return result;
	}

	public boolean appliesTo(Group group) {
		// With no group entries at all, the item applies to every group. Once any group is
		// recorded, it applies only to the recorded groups.
		return !isDisabled() && (values.isEmpty() || values.containsKey(group));
	}

	public boolean belongsTo(Group group) {
		return values.containsKey(group);
	}

	public boolean isBlocked(Group group) {
		return isReadOnly() || !appliesTo(group);
	}

	public void bindContext(Group group) {
		// Records the group with a null value. This makes appliesTo and belongsTo true for the
		// group while lookup still returns null.
		if (!values.containsKey(group))
			values.put(group, null);
	}

	void reset() {
		values.clear();
		score = null;
	}

	public void refresh() {
		score = null;
		// Clears the cached score on this item and on every descendant.
		for (Item2 child : getChildren())
			child.refresh();
	}

	void clearCache() {
		score = null;
	}

	// --- evaluation ---

	public CreditRating evaluate(Group group, Person person) {
		if (!appliesTo(group))
			return CreditRating.NOT_APPLICABLE;
		// A leaf that applies asks the group's event bus for this person's level, and adds its
		// flagged state and rank.
		if (getChildren().isEmpty())
			return CreditRating.of(group.session.getEventBus().levelOf(group, person, this), isFlagged(), rank);
		// Children that give null or not-applicable are skipped. Across the rest, the worst and
		// best levels, as RatingLevel decides, become the pair in the result. When no usable child
		// remains, the result is UNKNOWN.
		RatingLevel low = null, high = null;
		for (Item2 child : getChildren()) {
			CreditRating r = child.evaluate(group, person);
			if (r == null || CreditRating.isNotApplicable(r))
				continue;
			RatingLevel level = CreditRating.levelOf(r);
			low = low == null ? level : RatingLevel.worse(low, level);
			high = high == null ? level : RatingLevel.better(high, level);
		}
		if (low == null)
			return CreditRating.UNKNOWN;
		return CreditRating.ofPair(low, high, isFlagged(), rank);
	}

	public CreditRating estimate(Group group, Person person) {
		return evaluate(group, person);
	}

	public CreditRating rate(Group group, Person person) {
		return evaluate(group, person);
	}

	public double measure(Group group, Person person) {
		CreditRating rating = evaluate(group, person);
		RatingLevel level = CreditRating.levelOf(rating);
		// A rating without a level measures 0.
		return level == null ? 0 : level.asScore();
	}

	public double scale(double baseline, Context context) {
		// A weight of 0 counts as 100 percent; otherwise the weight is a percentage. For example,
		// weight 50 turns a baseline of 8 into 4.
		double factor = weight == 0 ? 1.0 : weight / 100.0;
		return baseline * factor;
	}

	public boolean test(SelectionTracker tracker, Context context) {
		Selector s = getSelector();
		// With no selector and no format, every context passes.
		return s == null || s.matches(context);
	}

	public boolean evaluate(SelectionTracker tracker, Context context) {
		return test(tracker, context);
	}

	public void render(StateTracker tracker, Group group, boolean expand) {
		// The expanded state is set here, but it is passed down only when expanding. Collapsing
		// leaves the descendants' state unchanged.
		this.expanded = expand;
		if (expand) {
			for (Item2 child : getChildren())
				child.render(tracker, group, expand);
		}
	}

	// --- building, by the rule registry ---

	public List<String> getNames() {
		return names;
	}

	public void setAliases(List<String> aliases) {
		// Keeps the current first name at the front, then adds each alias not already present. For
		// example, name A with aliases [B, A, C] gives [A, B, C]. Earlier synonyms are dropped.
		String first = getName();
		names.clear();
		if (first != null)
			names.add(first);
		for (String a : aliases) {
			if (!names.contains(a))
				names.add(a);
		}
	}

	/** The start of the names of sub-items. */
	public String getPrefix() {
		return getName();
	}

	public String getDisplay() {
		return getLabel();
	}

	public void setDisplay(String display) {
		this.label = display;
	}

	public void setFlag(boolean isDefault) {
		// Unlike setFlag(int), this sets the default marker and leaves the flag bits alone.
		this.isDefault = isDefault;
	}

	/** The share (0-1) the item takes of its parent, or -1 when it takes an equal share. */
	public void setWeight(double share) {
		this.share = share;
	}

	public void setScores(Scores scores) {
		this.scores = scores;
	}

	public void markHidden() {
		hidden = true;
	}

	public boolean isHidden() {
		// True when markHidden or setHidden applied to this item or to any ancestor. isVisible
		// looks only at this item.
		return hidden || (parent != null && parent.isHidden());
	}

	/** Copies the attributes of the element whose names start with {@code prefix}. */
	public void loadFrom(Node node, String prefix) {
		Map<String, String> attributes = node.getAttributes();
		if (attributes == null)
			return;
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			// Matching keys are stored without the prefix, so prefix "x-" turns "x-color" into
			// "color".
			if (e.getKey().startsWith(prefix))
				properties.put(e.getKey().substring(prefix.length()), e.getValue());
		}
	}

	/** Reads the options given as the element's attributes with the given prefix. */
	public void loadOptions(Node node, String prefix) {
		Map<String, String> attributes = node.getAttributes();
		if (attributes == null)
			return;
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			// Only the attribute values are kept, each one once, in the order they are met.
			if (e.getKey().startsWith(prefix) && e.getValue() != null && !options.contains(e.getValue()))
				options.add(e.getValue());
		}
	}

	public void addChild(Node option) {
		// This overload shares a name with the child-adding method but adds the node's trimmed
		// value as an option.
		String value = option.getValue();
		if (value != null && !options.contains(value.trim()))
			options.add(value.trim());
	}

	public void addSub(Item2 sub) {
		if (sub == null || children.contains(sub))
			return;
		// Moves the item: it is first taken out of another parent's children, so this method never
		// leaves it listed under two parents.
		if (sub.parent != null && sub.parent != this)
			sub.parent.removeChild(sub);
		addChild(sub);
	}

	public void detachChild(Item2 child) {
		removeChild(child);
	}

	public void detach() {
		if (parent != null)
			parent.detachChild(this);
	}

	public void addSource(Item2 source) {
		// Links to itself and repeated sources are ignored. Each accepted source is also recorded
		// in linked.
		if (source != null && source != this && !sources.contains(source)) {
			sources.add(source);
			linked.add(source);
		}
	}

	public void register() {
		registered = true;
	}

	public void registerInto(Map<String, Item2> index) {
		// Maps every name of this item and of its descendants. A name used twice keeps the item
		// registered last, so descendants replace ancestors.
		for (String n : names)
			index.put(n, this);
		for (Item2 child : children)
			child.registerInto(index);
	}

	/** Adds the items that derive from no other, this one and those below it. */
	public void collectRoots(List<Item2> roots) {
		// Items with no sources count as roots. The contains check keeps each item in the list
		// only once.
		if (sources.isEmpty() && !roots.contains(this))
			roots.add(this);
		for (Item2 child : children)
			child.collectRoots(roots);
	}

	public void resetState() {
		levels.clear();
		for (Item2 child : children)
			child.resetState();
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean matches(Item2 other) {
		if (other == this)
			return true;
		if (other == null)
			return false;
		// Two items match when they share any name.
		for (String n : other.names) {
			if (names.contains(n))
				return true;
		}
		return false;
	}

	/** Ends the building of this item. */
	public void finish() {
		committed = true;
	}

	public boolean isCommitted() {
		return committed;
	}

	public int getBitIndex() {
		return serial;
	}

	public boolean isComposite() {
		return !children.isEmpty();
	}

	/** Whether the item has sub-items at the given depth below it. */
	public boolean getKind(int depth) {
		// Depth 0 is always true. Depth 2, for example, needs at least one grandchild.
		if (depth <= 0)
			return true;
		for (Item2 child : getChildren()) {
			if (child.getKind(depth - 1))
				return true;
		}
		return false;
	}

	public int getType() {
		// Gives -1 when no type is set, and the enum position otherwise.
		return type == null ? -1 : type.ordinal();
	}

	public boolean isDefault() {
		return isDefault;
	}

	public boolean isProcess() {
		return type == Leaf.PROC;
	}

	public boolean isStandard() {
		return type == Leaf.STD;
	}

	public Item2 getOriginal() {
		// An item that is not a copy of another is its own original.
		return original != null ? original : this;
	}

	public Item2[] getRequirements() {
		return requirements.toArray(new Item2[0]);
	}

	public List<Item2> getLinkedItems() {
		return linked;
	}

	public CurveEvent getEvent() {
		return event;
	}

	public Value getScaleInfo() {
		// Never returns null: an unset value gives Value.ZERO.
		return scaleInfo != null ? scaleInfo : Value.ZERO;
	}

	/** Marks the item as applied (or not) to a group, with its sub-items. */
	public void applyTo(Object source, Group group, boolean on) {
		if (group == null)
			return;
		if (on)
			group.getCategories().add(this);
		else
			group.getCategories().remove(this);
		for (Item2 child : children)
			child.applyTo(source, group, on);
	}

	/** Gives the group the scheme's applicability of the leaves below this item, but of those the mask holds. */
	public void applyScheme(Scheme scheme, Group group, BitSet mask) {
		// Only leaves are set. A leaf whose serial bit is set in the mask is skipped, and a null
		// mask skips none.
		if (children.isEmpty() && (mask == null || !mask.get(getSerial())))
			group.getTracker().set(this, scheme.settingsFor(group).isEnabled(this));
		for (Item2 child : children)
			child.applyScheme(scheme, group, mask);
	}

	/** Switches off in the group the leaves below this item that the scheme switches off. */
	public void applyScheme(Scheme scheme, Group group) {
		// Unlike the masked overload, this one never switches a leaf on. It only turns off the
		// leaves the scheme disables.
		if (children.isEmpty() && !scheme.settingsFor(group).isEnabled(this))
			group.getTracker().set(this, false);
		for (Item2 child : children)
			child.applyScheme(scheme, group);
	}

	/** The level the rules give this item for the scope; without rules, the lowest level recorded in this item or below it. */
	public RatingLevel evaluate(Row rules, Person scope) {
		// When rules are given, only this item's rule value counts and the children are not
		// visited. Without rules, the item's own level for the person is combined with each
		// child's level. An item with no level here and no children gives ANY.
		if (rules != null)
			return CreditRating.levelOf(rules.getValue(this, scope));
		RatingLevel result = levels.get(scope);
		for (Item2 child : getChildren()) {
			RatingLevel r = child.evaluate(rules, scope);
			result = result == null ? r : RatingLevel.combine(result, r);
		}
		return result == null ? RatingLevel.ANY : result;
	}

	/** The share of sub-items that the context accepts, or -1 when it accepts none. */
	public double evaluate(double threshold, Context sampler) {
		// A leaf scores 1 when the context accepts it and -1 otherwise. An inner item counts its
		// children that score at least the threshold, so 2 of 4 children gives 0.5, and none gives
		// -1.
		if (getChildren().isEmpty())
			return sampler.accepts(this) ? 1.0 : -1.0;
		int accepted = 0;
		for (Item2 child : getChildren()) {
			if (child.evaluate(threshold, sampler) >= threshold)
				accepted++;
		}
		return accepted == 0 ? -1.0 : (double) accepted / getChildren().size();
	}

	@Override
	public Item2 getItem() {
		return this;
	}

	@Override
	public int compareTo(Item2 other) {
		// Orders by position first, then by name. A null name sorts before any non-null name, and
		// two unnamed items at the same position compare equal.
		if (position != other.getPosition())
			return position < other.getPosition() ? -1 : 1;
		String a = getName(), b = other.getName();
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		return a.compareTo(b);
	}

	@Override
	public String toString() {
		// Gives the title, else the name, else the text "null".
		return getTitle() != null ? getTitle() : String.valueOf(getName());
	}
}
