/*
 * A base type for nodes of the assessment tree. It keeps per-group state: groups the node is bound
 * to, a result tag set per group, and rating levels per evaluator and person. It also holds an
 * optional graph for day lookups. Most other members are defaults that return null, false or the
 * name, meant to be overridden. The casts to topic, category and node test the runtime type. The
 * static predicates act on plain tree objects and walk node, item or catalogue children to count
 * occurrences.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/** A node of the assessment tree: a topic, a catalogue item, or a link to one. */
public abstract class Assignment {

	private final Set<Group> bound = new HashSet<Group>();
	private final Map<Group, TagSet2> results = new HashMap<Group, TagSet2>();
	private Match graph;
	private ItemKind kind2;
	/**
	 * Two-level map: each evaluator maps persons to the level read for this node; inner maps are
	 * created on first use.
	 */
	private final Map<RuleEvaluator2, Map<Person, RatingLevel>> levels = new HashMap<RuleEvaluator2, Map<Person, RatingLevel>>();

	public int getSerial() {
		return System.identityHashCode(this);
	}

	public String getDescription() {
		return null;
	}

	/** Carries the node out for an entity; a plain node has nothing to do. */
	public void execute(Group fragment) {
	}

	public int getDepth() {
		Assignment p = getParent();
		// Counts parents up to the root. A node with no parent has depth 0 and its child has depth
		// 1; the base class has no parent, so only subclasses can go deeper.
		return p == null ? 0 : p.getDepth() + 1;
	}

	public Assignment getParent() {
		return null;
	}

	public Icon getIcon() {
		return null;
	}

	public TagSet2 resolve(Group urc) {
		return results.get(urc);
	}

	public void setResult(Group urc, TagSet2 unit) {
		// A null unit removes the group's entry, so resolve then returns null for that group.
		if (unit == null)
			results.remove(urc);
		else
			results.put(urc, unit);
	}

	public void visit(LevelVisitor visitor) {
	}

	public void setFlag(Leaf flag) {
	}

	public LevelVisitor getPolicy() {
		return null;
	}

	public boolean isOptional() {
		return false;
	}

	public boolean isSelectable() {
		return false;
	}

	public abstract String getName();

	public String getText() {
		return getName();
	}

	public void setGraph(Match graph) {
		this.graph = graph;
	}

	public int lookup(int day) {
		// With no graph set, every day reads as 0.
		return graph == null ? 0 : graph.get(day);
	}

	public Group4 getContext() {
		Topic topic = asTopic();
		return topic == null ? null : topic.getContext();
	}

	public boolean isSelectable2() {
		return isSelectable();
	}

	public ItemKind getKind2() {
		return kind2;
	}

	public void setKind(ItemKind kind) {
		this.kind2 = kind;
	}

	/** Records the node's state in a tracker. */
	public void accept(StateTracker tracker, Group group, boolean state) {
		tracker.setApp(this, state);
	}

	public Callback getRestriction() {
		return null;
	}

	public void writeAttributes(StreamingXmlWriter writer, String attribute) {
		if (attribute != null)
			writer.writeAttribute(attribute, getName());
	}

	public Topic asTopic() {
		return this instanceof Topic ? (Topic) this : null;
	}

	public Topic getTopic() {
		return asTopic();
	}

	public Topic getClassInfo() {
		return asTopic();
	}

	public Item2 getItem() {
		return null;
	}

	public Item2 asItem() {
		return getItem();
	}

	public SeeTag asSeeTag() {
		Item2 item = getItem();
		return item instanceof SeeTag ? (SeeTag) item : null;
	}

	public Item2 asCategory() {
		return this instanceof Item2 ? (Item2) this : null;
	}

	public ColumnNames getNode() {
		return this instanceof ColumnNames ? (ColumnNames) this : null;
	}

	/** The node this one was derived from, or null. */
	public Assignment getBase() {
		return null;
	}

	/** The node this one stands for, or null. */
	public ColumnNames getDelegate() {
		return null;
	}

	public int getIndex() {
		return getSerial();
	}

	public String getTitle() {
		String text = getText();
		// Falls back to the name where getText was overridden to return null.
		return text != null ? text : getName();
	}

	public String getKey() {
		return getName();
	}

	public String getValue() {
		return getText();
	}

	public void bind(Group group) {
		if (group != null)
			bound.add(group);
	}

	public boolean isBoundTo(Group group) {
		return group != null && bound.contains(group);
	}

	public TagSet2 valueFor(Group group) {
		return group == null ? null : group.resultFor(this);
	}

	public TagSet2 getExceptions(Group group) {
		return valueFor(group);
	}

	public double valueFor(RuleEvaluator evaluator, Person person) {
		return evaluator.scoreAny(this, person, person);
	}

	/** Records the level read for this node under an evaluator and a person. */
	public void setValue(RuleEvaluator2 evaluator, Person person, RatingLevel level) {
		Map<Person, RatingLevel> byPerson = levels.get(evaluator);
		if (byPerson == null) {
			byPerson = new HashMap<Person, RatingLevel>();
			levels.put(evaluator, byPerson);
		}
		// A null level removes only that person's entry; the evaluator's inner map stays, even
		// when empty.
		if (level == null)
			byPerson.remove(person);
		else
			byPerson.put(person, level);
	}

	public void writeTo(StreamingXmlWriter writer, String attribute) {
		if (attribute != null)
			writer.writeAttribute(attribute, getName());
	}

	// --- predicates used on tree nodes ---

	public static boolean isAssigned(Object node, Group group) {
		return node instanceof Assignment && ((Assignment) node).isBoundTo(group);
	}

	public static boolean matches(Assignment node, Group group) {
		// A node matches when it is bound to the group, or when the group gives it a weight above
		// zero; a null node or group never matches.
		return node != null && group != null && (node.isBoundTo(group) || group.weightFor(node, null) > 0);
	}

	public static boolean matches(Item2 category, Group group) {
		return matchesKey(category, group);
	}

	public static boolean matchesKey(Item2 category, Group group) {
		return category != null && group != null && group.covers(category);
	}

	public static boolean isHidden(Item2 category, Session context) {
		return category.isHidden();
	}

	public static String getTextOf(Object node) {
		if (node instanceof Assignment) {
			Assignment a = (Assignment) node;
			String text = a.getText();
			return text != null ? text : String.valueOf(a.getName());
		}
		return String.valueOf(node);
	}

	/**
	 * A category applies when at least one key source group of the session accepts it. Any other
	 * assignment applies unless it is optional, and objects of other types never apply.
	 */
	public static boolean appliesTo(Object node, Session context) {
		if (node instanceof Item2) {
			for (Group group : context.getKeySources()) {
				if (((Item2) node).appliesTo(group))
					return true;
			}
			return false;
		}
		return node instanceof Assignment && !((Assignment) node).isOptional();
	}

	/** True when {@code node} occurs exactly once below {@code root}. */
	public static boolean getUnique2(Object node, Object root) {
		return countIn(node, root) == 1;
	}

	/**
	 * Adds 1 when root equals node, plus the counts in its children, taken only for node, category
	 * and catalogue roots. For example, a node found at the root and in one child gives 2, so
	 * getUnique2 is false.
	 */
	private static int countIn(Object node, Object root) {
		if (root == null)
			return 0;
		int n = root.equals(node) ? 1 : 0;
		if (root instanceof ColumnNames) {
			for (ColumnNames child : ((ColumnNames) root).getChildren())
				n += countIn(node, child);
		} else if (root instanceof Item2) {
			for (Item2 child : ((Item2) root).getChildren())
				n += countIn(node, child);
		} else if (root instanceof Catalog2) {
			for (Item2 child : ((Catalog2) root).getItems())
				n += countIn(node, child);
		}
		return n;
	}
}
