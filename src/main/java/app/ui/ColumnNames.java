/*
 * Defines the shared base for nodes in a tree of entries, each kept in a group, identified by a
 * creation serial and holding optional tags, links, notes and string attributes. Subclasses supply
 * their children, and most methods here walk `getChildren()` recursively: `applyTo` writes
 * selections, `setGraph` hands the graph down, `setHeight` spreads heights by priority, and
 * `computeWeight` averages priorities down the tree. `findTarget` picks a target child through a
 * per-session cache. Height and weight are set by the group, so `getHeight` and `getWeight` ask it
 * to recalculate before returning. `STRINGS` and the static `resources` array are filled once when
 * the class is initialised.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

public abstract class ColumnNames extends Assignment implements Comparable<ColumnNames>{
	private Match graph;
	private boolean done;

	private Set<Label> tags;

	private Set<Item2> links;

	private Set<Item2> notes;

	/**
	 * String attributes merged in by `putAttributes` and read back as integers by
	 * `getIntAttribute`.
	 */
	private final Map<String, String> attributes = new HashMap<String, String>();

	/**
	 * Null until `isValid` first runs, then holds that first answer.
	 */
	private Boolean validCache;
	private static int count;
	/**
	 * Each instance takes the next value of the static counter, so serials rise in creation order
	 * and drive `compareTo`.
	 */
	final private int serial= count++;
	private int depth=0;

	private ColumnNames parent;
	private String name;
	private int limit=2;

	public String label;

	private boolean optional;
	private boolean selectable;

	private Priority priority= Priority.IMPORTANT;

	private List<String> items;
	/**
	 * Written by `setHeight`, which the group drives during recalculation.
	 */
	private int height=1;

	/**
	 * Zero or below means not yet computed; `getWeight` then triggers a group recalculation.
	 */
	private double weight=0;

	private static String[] resources;
	private static final String[] STRINGS;

	// decodes the class's string table
	static {
		String[] decoded= new String[2];
		String[] marker= new String[1];
		int index= 0;
		// Puts a one-element array into `resources` before anything else runs, so `getResources()`
		// is non-null from class initialisation until `setResources` replaces it.
		setResources(marker);
		String packed= "";
		int length= packed.length();
		char chunk= '\u0013';
		int offset= -1;
		while (length > 0) {
			offset++;
			char[] chars= packed.substring(offset, offset + chunk).toCharArray();
			int pos= 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key= 118;
					break;
				case 1:
					key= 23;
					break;
				case 2:
					key= 9;
					break;
				case 3:
					key= 93;
					break;
				case 4:
					key= 27;
					break;
				case 5:
					key= 121;
					break;
				default:
					key= 93;
					break;
				}
				chars[pos]= (char) (chars[pos] ^ (83 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[index++]= new String(chars).intern();
			offset+= chunk;
			if (offset < length) {
				chunk= packed.charAt(offset);
				continue;
			}
			break;
		}
		// Index 0 names the feature flag checked in `setOptional` and index 1 is the message
		// logged by `attach`.
		STRINGS= decoded;
	}

	
	public abstract void refresh();

	public static int getCount() {
		return count;
	}

	@Override
	final public int getSerial() {
		return serial;
	}

	void notifyChanged() {
	}

	@Override
	public abstract String getDescription();

	public abstract void setAttribute(StreamingXmlWriter w, String k);

	public abstract void apply(Group urc, Person adjuncts, RatingLevel requisite, RuleEvaluator result);

	public abstract int getRank();

	@Override
	public void execute(Group fragment) {
		// Runs the annotation the group holds for this entry; when the group has none, nothing
		// happens.
		Annotation host= fragment.getAnnotation(this);
		if (host != null)
			host.run();
	}

	public boolean isSatisfied(Group fragment) {
		Annotation host= fragment.getAnnotation(this);
		// With no annotation in the group the entry counts as unsatisfied.
		if (host == null)
			return false;
		return host.isSatisfied();
	}

	public abstract boolean isEnabled();

	@Override
	public int getDepth() {
		return depth;
	}

	final void setDepth(int depth) {
		this.depth = depth;
	}

	public final void setParent(ColumnNames parent) {
		this.parent= parent;
	}

	@Override
	public ColumnNames getParent() {
		return parent;
	}

	public abstract boolean canRun(Group fragment);

	@Override
	public abstract Icon getIcon();

	public boolean isExpandable() {
		return false;
	}

	public boolean isMovable() {
		return false;
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isRequired() {
		return false;
	}

	public boolean isFixed() {
		return false;
	}

	@Override
	public abstract TagSet2 resolve(Group urc);

	@Override
	public abstract void setResult(Group urc, TagSet2 unit);

	public abstract double measure(RuleEvaluator r, Person adjuncts, Person used);

	public abstract List<ColumnNames> getChildren();

	/** Marks the entry as included in (or excluded from) a group, with the entries below it. */
	public void applyTo(Object source, Group group, boolean on) {
		// A null group is ignored, so no selection is written for this node or its subtree.
		if (group == null)
			return;
		// Overwrites any earlier selection for this entry, then recurses so every descendant gets
		// the same value, passing `source` through unchanged.
		group.getSelections().put(this, on ? Inclusion.YES : Inclusion.NO);
		for (ColumnNames child : getChildren())
			child.applyTo(source, group, on);
	}

	public abstract void removeChild(ColumnNames child);

	/** Adds the links below this node whose entry is gone from the catalogue. */
	public void collectLinks(List<ColumnNames> list) {
		for (ColumnNames child : getChildren()) {
			// A `NodeData` child counts as a dangling link when `asTopic()` returns null;
			// recursion runs for every child, so nested ones are collected too.
			if (child instanceof NodeData && child.asTopic() == null)
				list.add(child);
			child.collectLinks(list);
		}
	}

	/** The topics that the references below this node point to. */
	public List<ColumnNames> getDependencies() {
		List<ColumnNames> list= new ArrayList<>();
		for (ColumnNames child : getChildren()) {
			// Only direct children are checked, and `list.contains` keeps a topic from being added
			// twice when several references point to it.
			if (child.getKind2() == ItemKind.VRerefence && child.getTopic() != null && !list.contains(child.getTopic()))
				list.add(child.getTopic());
		}
		return list;
	}

	public abstract List<ColumnNames> collect(boolean work, boolean code, boolean deep, boolean xact);

	public boolean isCertified() {
		return getPolicy().hasAny(new Leaf[] { Leaf.CERT });
	}

	@Override
	public abstract void visit(LevelVisitor visitor);

	@Override
	public abstract void setFlag(Leaf flag);

	@Override
	public abstract LevelVisitor getPolicy();

	public abstract NodeKind getKind();

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	@Override
	public boolean isOptional() {
		return optional;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	public void setOptional(boolean optional) {
		this.optional= optional;
		// Only optional entries can be selectable, and only while the feature flag is off; for
		// example, optional=true with the flag enabled gives selectable=false.
		selectable= optional && !FeatureFlags.isEnabled(STRINGS[0]);
	}

	@Override
	public String getName() {
		return name;
	}

	public final void setName(String name) {
		// Removes the old key before storing the new one, so the group's entry map tracks the
		// rename; on a first naming the old key is null.
		getGroup().removeEntry(this.name);
		this.name= name;
		getGroup().putEntry(this.name, this);
		notifyChanged();
	}

	public abstract void setTitle(String name);

	@Override
	public String getText() {
		return name;
	}

	public abstract Callback getRenderer();

	public abstract boolean accepts(Label axis);

	public abstract double score(double baseline, Context ys);

	public void setLimit(int limit) {
		this.limit= limit;
	}

	public int getLimit() {
		return limit;
	}

	public void attach(ColumnNames expr) {
		Log.write(STRINGS[1]);
	}

	public abstract Group4 getGroup();

	public RatingLevel resolveResult(RuleEvaluator model, Person adjuncts) {
		CellResult tmp= findMatch(model, adjuncts);
		// Without a match the access level falls back to `RatingLevel.ANY`.
		if (tmp == null)
			return RatingLevel.ANY;
		return tmp.getAccess();
	}

	// cached target first, otherwise the first usable non-optional child
	public ColumnNames findTarget(Group ctx, Person adjuncts, RuleEvaluator model) {
		final String[] k= ColumnNames.getResources();
		TargetCache re= ctx.getSession().getTargetCache();
		// A cache hit returns at once without looking at the children.
		ColumnNames entity= re.get(this, ctx, adjuncts);
		if (entity != null)
			return entity;
		// With no model and no cached entry, it returns null and stores nothing.
		if (model == null)
			return null;
		for (ColumnNames columnNames : getChildren()) {
			if (k == null)
				return columnNames;
			if (columnNames.isOptional() && k != null)
				continue;
			// The first non-optional child is kept as a fallback in case no child yields a usable
			// match.
			if (entity == null)
				entity= columnNames;
			// A child wins when `matchChild` gives a result that is neither empty nor invalid; for
			// children [A optional, B empty, C valid], A is skipped, B becomes the fallback and C
			// is returned.
			CellResult adjunctResult= columnNames.matchChild(ctx, adjuncts, model);
			if (adjunctResult == null)
				continue;
			if (adjunctResult.isEmpty() && k != null)
				continue;
			if (adjunctResult.isInvalid() && k != null)
				continue;
			entity= columnNames;
			break;
		}
		// The chosen entity is cached even when it is null.
		re.put(ctx, adjuncts, entity);
		return entity;
	}

	public abstract CellResult findMatch(RuleEvaluator model, Person adjuncts);

	public abstract CellResult matchChild(Group oldParent, Person parents, RuleEvaluator root);

	public abstract void update(RuleEvaluator model, Person agent, boolean posterior, boolean mirror);

	void addItem(String item) {
		// The list is created on first add, so `getItems` returns null until then.
		if (items == null)
			items= new ArrayList<String>();
		items.add(item);
	}

	public List<String> getItems() {
		return items;
	}

	public abstract double estimate(Group node, Person parents);

	public int getHeight() {
		// The group is asked to recalculate before each read while the height is positive.
		if (height > 0)
			getGroup().recalculate();
		return height;
	}

	public void onEvent(Rule e) {
	}

	// sets this height and passes it on to the non-optional children, shifted by priority
	void setHeight(int avg) {
		final String[] k= ColumnNames.getResources();
		height= avg;
		if (getChildren().isEmpty())
			return;
		// `watermark` is the highest priority value among the non-optional children.
		int watermark= 0;
		for (ColumnNames bottom : getChildren()) {
			if (!bottom.isOptional())
				watermark= Math.max(watermark, bottom.getPriority().getValue());
			if (k == null)
				break;
		}

		for (ColumnNames child : getChildren()) {
			if (!child.isOptional()) {
				// A child's height drops by how far its priority sits below the watermark; for
				// example, avg 10, watermark 5 and child priority 3 give height 8. Optional
				// children keep their current height.
				int delta= watermark - child.getPriority().getValue();
				child.setHeight(avg - delta);
			}
			if (k == null)
				break;
		}
	}

	abstract Layout createLayout();

	public abstract Layout getLayout();

	@Override
	public int compareTo(ColumnNames arg0) {
		// Orders entries by serial, so earlier-created entries sort first.
		return serial - arg0.serial;
	}

	public void onRemoved() {
	}

	public void applyProperties(Map<String, String> props) {
	}

	public boolean isRoot() {
		return false;
	}

	public boolean isLeaf() {
		return false;
	}

	public Map<String, String> getProperties() {
		return Collections.emptyMap();
	}

	public boolean isLast() {
		return false;
	}
	
	@Override
	public void setGraph(Match graph) {
		final String[] k= ColumnNames.getResources();	
		this.graph= graph;
		// Every descendant receives the same graph through recursion.
		for (ColumnNames formula : getChildren()) {
			formula.setGraph(graph);
			if (k == null)
				break;
		}
	}

	@Override
	public int lookup(int day) {
		// Reads 0 while no graph is set.
		return graph == null ? 0 : graph.get(day);
	}

	public void onLoad() {
	}

	public void onChildAdded(ColumnNames ch) {
	}

	public void onChildrenChanged(List<ColumnNames> proxies) {
	}

	public boolean isDone() {
		return done;
	}

	public void markDone() {
		if (true) {
			done= true;
			return;
		}
	}

	public String getSource() {
		return null;
	}

	public void setDescription(String moniker) {
	}

	public Set<Item2> getLinks() {
		// An unset set reads as an empty immutable set; the setter stores the given set itself.
		return links == null ? Collections.<Item2> emptySet() : links;
	}

	public void setLinks(Set<Item2> links) {
		this.links= links;
	}

	public Set<Label> getTags() {
		return tags == null ? Collections.<Label> emptySet() : tags;
	}

	public void setTags(Set<Label> tags) {
		this.tags= tags;
	}

	public Set<Item2> getNotes() {
		return notes == null ? Collections.<Item2> emptySet() : notes;
	}

	public void setNotes(Set<Item2> notes) {
		this.notes= notes;
	}

	// bit 1: Control, 2: Question, 8: Reference, 4: VRerefence
	public boolean hasFlag(int flags) {
		final String[] k= ColumnNames.getResources();
		for (ColumnNames kid : getChildren()) {
			// While a child reports dirty, its delegate is checked in its place.
			while (kid.isDirty()) {
				kid= kid.getDelegate();
				if (k == null)
					break;
			}
			ItemKind kind= kid.getKind2();
			// Bits can be combined; for example, flags 5 returns true if any child is a Control or
			// a VRerefence.
			if ((flags & 1) != 0 && kind == ItemKind.Control)
				return true;
			if ((flags & 2) != 0 && kind == ItemKind.Question)
				return true;
			if ((flags & 8) != 0 && kind == ItemKind.Reference)
				return true;
			if ((flags & 4) != 0 && kind == ItemKind.VRerefence)
				return true;
			if (k == null)
				break;
		}
		return false;
	}

	public void putAttributes(Map<String, String> attrs) {
		attributes.putAll(attrs);
	}

	public int getIntAttribute(String name, int def) {
		try {
			// A missing attribute passes null to `parseInt`, which throws `NumberFormatException`,
			// so the default is returned; "12" gives 12 and "abc" gives the default.
			return Integer.parseInt(attributes.get(name));
		} catch (NumberFormatException x) {
		}
		return def;
	}

	public abstract void reload();

	protected abstract void setLayout(Layout layout);

	public abstract void validate();

	public boolean isValid() {
		// Computed once from the layout and the locale current at that moment; later locale
		// changes are not reflected.
		if (validCache == null)
			validCache= getLayout().isValidFor(SettingsHolder.current.getLocale());
		return validCache;
	}

	public double getWeight() {
		// A weight of zero or less makes the group recalculate before returning.
		if (weight <= 0)
			getGroup().recalculate();
		return weight;
	}

	public void setWeight(double weight) {
		this.weight= weight;
	}

	void computeWeight(double wz, double t, int depth) {
		// Each level's factor is depth^-0.5, so depth must be at least 1 to give a finite value.
		// For example, depth 1 with priority 4 and zero sums gives weight 4; a depth-2 child with
		// priority 2 gives (4+1.414)/(1+0.707) ≈ 3.17.
		double pow= Math.pow(depth, -0.5);
		wz+= getPriority().getValue() * pow;
		t+= pow;
		this.weight= wz / t;
		List<ColumnNames> cols= new ArrayList<ColumnNames>();
		final String[] k= ColumnNames.getResources();
		for (ColumnNames ch : getChildren()) {
			// Only non-optional children that are expandable or movable recurse; the base class
			// returns false for both.
			if (ch.isOptional() && k != null)
				continue;
			if (ch.isExpandable() || ch.isMovable())
				cols.add(ch);
			if (k == null)
				break;
		}

		if (cols.isEmpty())
			return;
		// the weight becomes the largest weight among the collected children
		this.weight= 0;
		for (ColumnNames x2 : cols) {
			// Each child starts from this node's accumulated sums, since `wz` and `t` are local
			// copies.
			x2.computeWeight(wz, t, depth + 1);
			this.weight= Math.max(this.weight, x2.weight);
			if (k == null)
				break;
		}
	}

	public double cost(RuleEvaluator root, Person now) {
		try {
			CellResult tmp= findMatch(root, now);
			// Returns -1 when there is no match, and also when any exception occurs while finding
			// or measuring it.
			if (tmp == null)
				return -1;
			return tmp.getMeasure().getValue();
		} catch (Exception x) {
		}
		return -1;
	}

	public static void setResources(String[] resources) {
		// Shared across all instances; the loops in this class read it through `getResources()`.
		ColumnNames.resources= resources;
	}

	public static String[] getResources() {
		return resources;
	}

}
