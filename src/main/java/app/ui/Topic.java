/*
 * Represents a node in a store-backed tree of topics: each Topic belongs to one Group4 store,
 * registers itself there by name, and keeps an ordered child list plus a lazily rebuilt visible
 * subset that later calls read through getChildren. Rating work runs downward from matchChild and
 * apply, which choose a strategy from the node depth and the RuleEvaluator, ask children or the
 * session event bus for results, and record outcomes on that bus. Layout rules flow down through
 * setLayout and are gathered back up through validate into the inherited layout. Structural edits
 * such as splitOut, collapseInto and insertSibling rearrange children and keep the store and the
 * cached views in step.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 * Most loops here stop after their first element when ColumnNames.getResources() returns null, so
 * the behaviour described below is for a non-null result.
 */
public class Topic extends ColumnNames {

	private static final String firstMessage;
	private static final String secondMessage;
	private static final String thirdMessage;
	private static final Topic[] EMPTY;

	private static final String[] strings;

	// Decodes the string table: two encoded blocks, each a sequence of chunks
	// where the character after a chunk gives the length of the next one.
	static {
		String[] decoded = new String[29];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 8;
		int position = -1;
		int key = 62;
		boolean secondPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 120;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			position = -1;
			key = 97;
			secondPart = true;
		}
		strings = decoded;
		// The three messages are fetched through Messages2 once, at class load, using keys taken
		// from the decoded table.
		firstMessage = Messages2.getMessage(strings[8]);
		secondMessage = Messages2.getMessage(strings[14]);
		thirdMessage = Messages2.getMessage(strings[5]);
		// Shared zero-length array that getAncestors returns for topics with no parent, so no new
		// array is made per call.
		EMPTY = new Topic[0];
	}

	/**
	 * Owning store; the constructors register this topic in it, and structural edits add and
	 * remove entries there.
	 */
	private final Group4 book;
	/**
	 * Full, unfiltered child list in insertion order; visibleChildren is derived from it.
	 */
	private final List<ColumnNames> children;
	/**
	 * Cache of the children that getChildren exposes; refresh empties it and the next getChildren
	 * refills it, so every change to children must be followed by refresh.
	 */
	private final List<ColumnNames> visibleChildren;

	private String text;
	/**
	 * Cache for toString; notifyChanged and getPolicy set it back to null.
	 */
	private String cachedString;
	/**
	 * Rating policy; created on demand by setFlag and getPolicy, and filled from the children's
	 * policies when empty.
	 */
	private LevelVisitor levels;
	private Item2 query;
	private ItemKind kind;
	private Topic[] ancestors;
	private ChainList group;
	private Callback restriction;
	private List<TopicFilter> filters;

	/**
	 * Rank in the tree: 1 for a top-level topic, otherwise parent rank plus one, as set by
	 * setTitleAndParent.
	 */
	private int depth2;
	private String title;
	private String comment;
	private boolean root;
	private boolean visible = true;
	private StyleRef styleRef;
	private Set<FillSpec> choices = new HashSet<>();

	private Map<String, String> variables;
	private String levelPrefix;
	/**
	 * Rules owned by this topic; createLayout hands out this same object, so changes made through
	 * it affect this topic.
	 */
	private Layout rules;
	/**
	 * Rules visible through getLayout; setLayout and onEvent empty it and validate rebuilds it
	 * from this topic and its children.
	 */
	private Layout inheritedRules;

	/**
	 * Delegates to the store, which returns an existing entry with this name or creates one;
	 * splitOut relies on this to reuse an earlier split entry.
	 */
	public static ColumnNames find(Group4 data,String name) {
		return data.getOrCreateEntry(name);
	}

	/**
	 * Sets up empty child lists and layouts and stores the kind; putEntry runs last so the store
	 * maps the name to this topic as soon as construction finishes.
	 */
	public Topic(Group4 data, String name, ItemKind type) {
		super();
		filters = new ArrayList<>();
		this.children = new ArrayList<>(0);
		this.visibleChildren = new ArrayList<>(0);
		this.group = null;
		this.restriction = null;
		this.rules = new Layout();
		this.inheritedRules = new Layout();
		this.levelPrefix = "";
		this.book = data;
		setName(name);
		this.kind = type;
		data.putEntry(name,this);
	}

	/**
	 * Copies scalar state from other, but levels, group, restriction, query, rules, inheritedRules
	 * and filters are assigned by reference and are therefore shared with other; only variables
	 * gets a new HashMap. Each child is copied by kind: plain Topic children are copied
	 * recursively, NodeData through copyLink, ItemLink through copyCondition and TextEntry through
	 * copyChildTopic; a child of none of these kinds only produces a warning. NodeData is excluded
	 * from the first test so that a NodeData that is also a Topic is copied as a link.
	 */
	public Topic(Session session, Group4 store, Topic other) {
		this(store, other.getName(), other.kind);
		String[] resources = ColumnNames.getResources();
		setTitle(other.text);
		setDepth(other.getDepth());
		setLimit(other.getLimit());
		label = other.label;
		setOptional(other.isOptional());
		setPriority(other.getPriority());
		this.levels = other.levels;
		this.group = other.group;
		this.restriction = other.restriction;
		this.comment = other.comment;
		this.depth2 = other.depth2;
		this.title = other.title;
		this.query = other.query;
		this.rules = other.rules;
		this.inheritedRules = other.inheritedRules;
		this.levelPrefix = other.getPrefix();
		this.root = other.root;
		// Checks other.isLast() through Checks.requireNonNull with a message key from the table.
		Checks.requireNonNull(strings[22], other.isLast());
		// variables is copied only when the Checks.requireNull call returns false.
		if (!Checks.requireNull(strings[24], other.variables)) {
			variables = new HashMap<>(other.variables);
		}
		this.filters = other.filters;
		for(ColumnNames childNode : other.children) {
			do {
				if (childNode instanceof Topic && !(childNode instanceof NodeData)) {
					Topic topic = childNode.asTopic();
					store.addChild(this, new Topic(session, store, topic));
					if (resources != null) {
						break;
					}
				}
				if (childNode instanceof NodeData) {
					copyLink(store,(NodeData)childNode);
					if(resources != null) {
						break;
					}
				}
				if (childNode instanceof ItemLink) {
					copyCondition(store,(ItemLink)childNode);
					if(resources != null) {
						break;
					}
				}
				if (childNode instanceof TextEntry) {
					copyChildTopic(session, store, childNode);
					if (resources != null) {
						break;
					}
				}
				Log.warn(strings[1], (Object) childNode.getName());
			}while(false);
			if(resources == null) {
				break;
			}
		}
	}

	/**
	 * Builds a new NodeData pointing at the same source topic by name and with the same flags; a
	 * link whose source cannot be resolved as a topic is skipped.
	 */
	private void copyLink(Group4 book, NodeData node) {
		Topic source = node.asTopic();
		if (source == null) return;
		NodeData link = new NodeData(book, source.getName());
		link.setFlags(node.getFlags());
		book.addChild(this, link);
	}

	/**
	 * Without filters the source item is passed to the new link unchanged. With filters, every
	 * filter path is applied to the object returned by Item2.copyOf rather than to the source
	 * item; each path is passed as a new ArrayList because pruneConditionPath removes elements
	 * from it.
	 */
	private void copyCondition(Group4 book, ItemLink node) {
		String[] resources = ColumnNames.getResources();
		Item2 source = node.getItem();
		if (source == null) return;
		if (!filters.isEmpty()) {
			Item2 filterCopy = Item2.copyOf(source);
			for (TopicFilter f : filters) {
				pruneConditionPath(new ArrayList<>(f.getPath()),filterCopy);
				if(resources == null) {
					break;
				}
			}
			ItemLink result = new ItemLink(book, node.getName(), filterCopy);
			book.addChild(this,result);
		} else {
			ItemLink result = new ItemLink(book, node.getName(), source);
			book.addChild(this,result);
		}
	}

	/**
	 * Walks the item tree and the path together: when the path head names the current node the
	 * head is removed, and when one element is left the node gets that element's name as target.
	 * For path [A,B,C] and root A, A is removed leaving [B,C]; a child named B removes B, leaving
	 * [C], so B.setTarget("C") is called. The same list is handed to every child in turn, so once
	 * one child has consumed the head, its later siblings see the shorter path.
	 */
	private void pruneConditionPath(List<Item2> filter, Item2 node) {
		String[] resources = ColumnNames.getResources();
		do {
			if (filter.isEmpty()) break;
			Item2 head = filter.get(0);
			if (!head.getName().equals(node.getName())) break;
			filter.remove(0);
			if (filter.size() == 1) {
				node.setTarget(filter.get(0).getName());
				break;
			}
			for (Item2 child : node.getChildren()) {
				pruneConditionPath(filter,child);
				if(resources == null) {
					break;
				}
			}
		} while (false);
		return;
	}

	/**
	 * Resolves the child's name against the source registered for the child's context, taking the
	 * entry of the child's kind, and adds a TextEntry wrapping that resolved node under this
	 * topic.
	 */
	private void copyChildTopic(Session session, Group4 book, ColumnNames item) {
		Topic child = item.asTopic();
		String name = child.getName();
		ColumnNames sourceNode = session.registerSource(child.getContext()).getEntryOfKind(name, child.kind);
		TextEntry copy = new TextEntry(name, sourceNode);
		book.addChild(this,copy);
	}

	void register(String name) {
		book.putEntry(name,this);
	}

	@Override
	public Group4 getContext() { return book; }

	@Override
	public Group4 getGroup() { return book; }

	String getStoreName() { return book.getName(); }

	/**
	 * A null title is ignored, leaving the previous text in place; any other value also clears the
	 * cached toString.
	 */
	@Override
	public void setTitle(String name) {
		if (name == null) return;
		text = name;
		notifyChanged();
	}

	@Override
	void notifyChanged() { cachedString = null; }

	@Override
	public String getDescription() { return text; }

	/**
	 * Topics of kind See return their plain text, never cached. Other topics build "[name] "
	 * followed by a depth marker when they have visible children, then the text, then the policy
	 * and, when the feature flag is on, layout and restriction suffixes. For name "x" and text
	 * "Hello" with no visible children and no suffixes the result is "[x] Hello". The cached value
	 * is not cleared when children change, only by notifyChanged and getPolicy.
	 */
	@Override
	public String toString() {
		do {
			if (isFixed()) return text;
			if (cachedString == null) {
				StringBuilder result = new StringBuilder();
				result.append('[').append(getName()).append(']').append(' ');
				if (isEnabled()) {
					if (getDepth() == 1) result.append(strings[3]);
					if (getDepth() == 2) result.append(strings[13]);
				}
				if (text != null)
					result.append(text);
				if (Dates.isAtLeast(2021, 2) && !getPolicy().isEmpty())
					result.append(strings[25]).append(getPolicy().toString());
				if (FeatureFlags.isEnabled(strings[20])) {
					if (!getLayout().isEmpty()) result.append(strings[27]).append(inheritedRules);
					if (getRestriction() != null) result.append(strings[26]).append(getRestriction());
				}
				cachedString = result.toString();
			}
		} while (false);
		return cachedString;
	}

	/**
	 * Returns NOT_APPLICABLE for a null identity or a See-kind topic, before any evaluator or
	 * event-bus access in computeStatus.
	 */
	private CreditRating resolveStatus(Group group, Person identity, RuleEvaluator context) {
		if (identity == null)
			return CreditRating.NOT_APPLICABLE;
		if (isFixed()) {
			return CreditRating.NOT_APPLICABLE;
		}
		return computeStatus(group, identity, context);
	}

	/**
	 * Gives NOT_APPLICABLE when the person is null or the evaluator rejects this topic. For a
	 * flagged person the level comes from the evaluator policy's rating: through the store's
	 * clearance matcher when the person has a uid, otherwise from adjustCategory using the parent
	 * group's rating level, or the group's own when it has no parent; a null rating leaves NA.
	 * Unflagged persons get the event bus's evaluateTopic result. The flag argument becomes 2 when
	 * the event bus reports a defined flag for this topic.
	 */
	private CreditRating computeStatus(Group group, Person person, RuleEvaluator evaluator) {
		String[] resources = ColumnNames.getResources();
		do {
			if (person == null) break;
			if (evaluator != null && !evaluator.accepts(this)) break;
			EventBusHub eventBus = group.getSession().getEventBus();
			RatingLevel level = RatingLevel.NA;
			int flag = 0;
			do {
				if (person.hasFlags()) {
					Rating rating = evaluator.getPolicy().ratingOf(this);
					level = RatingLevel.NA;
					if (rating != null) {
						if (person.getUid() !=null) {
							Matcher userClearance = TextLoader.load(book.getName());
							level = this.evaluate(person, userClearance);
							if (resources != null) break;
						}
						level = rating.adjustCategory(Origin.of(getContext()), person, (group.getParent() != null ? group.getParent() : group).getRatingLevel());
					}
					if (resources != null) break;
				}
				level = eventBus.evaluateTopic(group, person, this);
			} while (false);
			if (RatingLevel.isDefined(eventBus.flagFor(group, person, this))) {
				flag = 2;
				if (resources == null) {
					flag = 0;
				}
			}
			return CreditRating.of(level, false, flag);
		} while (false);
		return CreditRating.NOT_APPLICABLE;
	}

	/**
	 * An undefined match is returned at once. A defined match is replaced by the parent's own
	 * evaluate result while a parent exists and isAllowed holds, so the climb stops at the first
	 * ancestor whose match is undefined or at the top. Example: this topic matches defined and its
	 * parent matches undefined, so the parent's undefined value is returned. Any exception along
	 * the way yields RatingLevel.ANY.
	 */
	public RatingLevel evaluate(Person identity, Matcher clearance) {
		try {
			RatingLevel result = clearance.match(identity.getUid(),getName());
			do {
				if (!RatingLevel.isDefined(result)) {
					return result;
				}
				if (getParent() == null || !isAllowed()) {
					return result;
				}
				Topic parent = getParent().asTopic();
				do {
					if (parent == null) break;
					result = parent.evaluate(identity, clearance);
				} while (false);
				return result;
			} while(false);
		} catch (Exception exception) {
			return RatingLevel.ANY;
		}
	}

	@Override
	public String getSource() { return comment; }

	@Override
	public void setDescription(String label) { this.comment = label; }

	public void setVisible(boolean visible) { this.visible = visible; }

	public Set<FillSpec> getSelectedChoices() { return choices; }

	public void setSelectedChoices(Set<FillSpec> choices) { this.choices = new HashSet<>(choices); }

	public void setStyleRef(StyleRef styleRef) { this.styleRef = styleRef; }

	/**
	 * See-kind topics give -2.0 and topics with a query use the scorer's leaf score. Otherwise
	 * both sides are computed, negatives clamped to zero, and the ratio left/right is returned,
	 * capped at 1.0 when left exceeds right. Examples: 2 and 4 give 0.5; 3 and 3 give 1.0 through
	 * the ratio; 0 and 0 give -2.0, since right is zero.
	 */
	@Override
	public double measure(RuleEvaluator context, Person leftIdentity, Person rightIdentity) {
		do {
			if (isFixed()) return -2.0;
			if (query != null) return context.getScorer().scoreLeaf(query, leftIdentity, rightIdentity);
			CellResult leftResult = computeResultWithStatus(context.getKey(), leftIdentity, context);
			CellResult rightResult = computeResultWithStatus(context.getKey(), rightIdentity, context);
			final double left = Math.max(leftResult.getValue(),0.0);
			final double right = Math.max(rightResult.getValue(),0.0);
			if (left > right)
				return 1.0;
			if (right == 0.0)
				return -2.0;
			return (float) (left / right);
		} while (false);
	}

	/**
	 * Only drops the cache; the filtered list is rebuilt on the next getChildren call.
	 */
	@Override
	public void refresh() { this.visibleChildren.clear(); }

	/**
	 * Returns the live cached list, not a copy. Without children an immutable empty list is
	 * returned and nothing is cached; when every child is filtered out the cache stays empty and
	 * the filter runs again on each call. Without a session all children are visible; with one,
	 * ItemLink children are kept only if the session's source filter enables their condition, and
	 * all other children are always kept.
	 */
	@Override
	public List<ColumnNames> getChildren() {
		String[] resources = ColumnNames.getResources();
		synchronized(this.visibleChildren) {
			do {
				if (visibleChildren.size() > 0) return visibleChildren;
				if (children.isEmpty()) return Collections.emptyList();
				Session session = book.getContext();
				do {
					if (session == null) {
						visibleChildren.addAll(children);
						break;
					}
					for (ColumnNames c : this.children) {
						if (c instanceof ItemLink) {
							Item2 cond = ((ItemLink) c).getCondition();
							if (session.getSourceFilter().isItemEnabled(cond)) {
								visibleChildren.add(c);
							}
							if (resources == null) {
								visibleChildren.add(c);
							}
						} else {
							visibleChildren.add(c);
						}
						if (resources == null) break;
					}
				} while (false);
			} while (false);
			return visibleChildren;
		}
	}


	/**
	 * A child that meets several of the requested tests is added once per test, so the result can
	 * hold duplicates. Required children are cast to ItemLink, so every required child is expected
	 * to be one.
	 */
	@Override
	public List<ColumnNames> collect(boolean includeExpandable, boolean includeMovable, boolean includeDirty, boolean includeRequired) {
		List<ColumnNames> result = new ArrayList<>();
		String[] resources = ColumnNames.getResources();
		for (ColumnNames child : getChildren()) {
			do {
				if (includeExpandable && child.isExpandable()) {
					result.add(child);
				}
				if (includeMovable && child.isMovable()) {
					result.add(child);
				}
				if (includeDirty && child.isDirty()) {
					result.add(child);
				}
				if (includeRequired && child.isRequired()) {
					ItemLink link = (ItemLink)child;
					result.add(child);
				}
			} while (false);
			if (resources == null) break;
		}
		return result;
	}

	@Override
	public void visit(LevelVisitor conf) {
		this.levels = conf;
	}

	/**
	 * Creates the policy on first use, so flags can be added before any policy was set.
	 */
	@Override
	public void setFlag(Leaf property) {
		if (levels == null) {
			levels = new LevelVisitor();
		}
		levels.add(property);
	}


	/**
	 * An empty policy is filled from the policies of the Topic children, asked recursively;
	 * non-topic children are skipped. Because this happens only while the policy is empty, later
	 * child changes are not picked up once it holds levels. The cached toString is cleared since
	 * it prints the policy.
	 */
	@Override
	public LevelVisitor getPolicy() {
		String[] resources = ColumnNames.getResources();
		if (levels == null) {
			levels = new LevelVisitor();
		}
		if (levels.isEmpty()) {
			Topic that = this;
			for (ColumnNames child : getChildren()) {
				Topic node = child.asTopic();
				if (resources == null) {
					that = node;
					break;
				}
				if (node == null) {
					continue;
				}
				for (Leaf level : node.getPolicy().getLevels()) {
					setFlag(level);
					if (resources == null) break;
				}
			}
			that.cachedString = null;
		}
		return levels;
	}

	@Override
	public NodeKind getKind() {
		return getPolicy().toKind();
	}

	/**
	 * With no annotation for this topic in the group, a new TagSet2 for the group's session is
	 * returned.
	 */
	@Override
	public TagSet2 resolve(Group context) {
		Annotation data = context.annotationOf(this);
		if (data == null) return new TagSet2(context.session);
		return data.getTags();
	}

	/**
	 * A null value, or a missing annotation, leaves everything unchanged.
	 */
	@Override
	public void setResult(Group context, TagSet2 value) {
		if (value == null) return;
		Annotation data = context.annotationOf(this);
		if (data != null) {
			data.setTags(value);
		}
	}

	/**
	 * True when at least one child is visible, so the answer depends on the session's source
	 * filter.
	 */
	@Override
	public boolean isEnabled() { return this.getChildren().size() > 0; }

	public void applyWithEffect(RuleEvaluator context, Person identity, RatingLevel value) {
		apply(context.getKey(), identity, value, context);
	}

	/**
	 * Nothing happens for flagged identities, See-kind topics or topics the evaluator's trace
	 * rejects. With flag 15 the value goes to all children when the mode is 0 or the value is
	 * defined or final, and otherwise to a single chosen child. Without flag 15 the value is
	 * recorded on the event bus for this topic. A Control or Question topic with flag 8 records it
	 * once more in the last step.
	 */
	@Override
	public void apply(Group context, Person identity, RatingLevel value, RuleEvaluator policy) {
		String[] resources = ColumnNames.getResources();
		if (identity.hasFlags()) return;
		if (isFixed()) return;
		NodeFilter2 trace = policy.getTrace();
		if (trace != null && !trace.accepts(this)) return;
		if (hasFlag(15)) {
			if (modeOf(policy) == 0 || RatingLevel.isDefined(value) || value.isFinal()) {
				applyToChildren(context, identity, value, policy);
				if (resources == null) {
					applyToFirst(context, identity, value, policy);
				}
			} else {
				applyToFirst(context, identity, value, policy);
			}
			if (resources == null) {
				EventBusHub eventBus = context.getSession().getEventBus();
				eventBus.record(this, context, identity, value);
			}
		} else {
			EventBusHub eventBus = context.getSession().getEventBus();
			eventBus.record(this, context, identity, value);
		}
		if ((isExpandable() || isMovable()) && hasFlag(8)) {
			EventBusHub eventBus = context.getSession().getEventBus();
			eventBus.record(this, context, identity, value);
		}
	}

	/**
	 * Children the evaluator rejects are skipped. A Topic child passing isAllowed gets the value,
	 * and a required child gets it as well, so a child that is both receives apply twice.
	 */
	private void applyToChildren(Group context, Person identity, RatingLevel result, RuleEvaluator evaluator) {
		String[] resources = ColumnNames.getResources();
		for(ColumnNames node : getChildren()) {
			if (!evaluator.accepts(node) && resources != null) {
				continue;
			}
			Topic topic = node.asTopic();
			if (topic != null && topic.isAllowed()) {
				node.apply(context, identity, result, evaluator);
			}
			if (node.isRequired()) {
				node.apply(context, identity, result, evaluator);
			}
			if (resources == null) break;
		}
	}

	/**
	 * False only when the store name matches a fixed name from the table, ignoring case, and this
	 * topic's name is one Group treats as special.
	 */
	private boolean isAllowed() {
		return !(book.getName().equalsIgnoreCase(strings[17]))
				|| !Group.isSpecialName(getName());
	}

	/**
	 * ADM-kind or certified children get the value at once and take no part in selection. The
	 * others are selected when this topic's matchChild result is not empty, which is the same test
	 * for each of them; if none is selected, the first accepted candidate is used instead.
	 */
	private void applyToSelected(Group context, Person identity, RatingLevel result, RuleEvaluator evaluator) {
		String[] resources = ColumnNames.getResources();
		ColumnNames first = null;
		List<ColumnNames> selected = new ArrayList<>();
		for(ColumnNames node : getChildren()) {
			boolean accepted = evaluator.accepts(node);
			if (resources == null) {
				break;
			}
			if (!accepted) {
				continue;
			}
			if (node.getKind() == NodeKind.ADM || node.isCertified()) {
				node.apply(context, identity, result, evaluator);
				continue;
			}
			if (first == null) {
				first = node;
			}
			if (!matchChild(context, identity, evaluator).isEmpty()) {
				selected.add(node);
			}
		}
		if (selected.size()==0 && first!=null) {
			selected.add(first);
		}
		for(ColumnNames node : selected) {
			node.apply(context, identity, result, evaluator);
			if (resources == null) break;
		}
	}

	/**
	 * In plugin mode 0 every accepted child that is not selectable gets the value. In other modes
	 * the value goes to the target from findTarget, or, when there is none, through
	 * applyToSelected.
	 */
	private void applyToFirst(Group context, Person identity, RatingLevel result, RuleEvaluator evaluator) {
		String[] resources = ColumnNames.getResources();
		if (evaluator.getContext().getPluginHost().getMode() == 0) {
			for (ColumnNames child : getChildren()) {
				if (child.isSelectable() && resources != null) {
					continue;
				}
				if (evaluator.accepts(child)) {
					child.apply(context, identity, result, evaluator);
				}
				if (resources == null) break;
			}
			return;
		}
		ColumnNames target = findTarget(context, identity, evaluator);
		if (target == null) {
			applyToSelected(context, identity, result, evaluator);
			if (resources != null) return;
		}
		target.apply(context, identity, result, evaluator);
	}

	/**
	 * Runs unless the group's rules decide NO; an undecided answer still counts as runnable.
	 */
	@Override
	public boolean canRun(Group context) {
		return context.getRules().decide(this) != Inclusion.NO;
	}

	/**
	 * Icons are chosen in a fixed order: root, done state, store icon, Control type, Question
	 * fallback, then the icon for the priority.
	 */
	@Override
	public Icon getIcon() {
		if (isRoot()) return IconCache.getNodeDefaultIcon(book);
		if (isDone()) return IconCache.getNodeStateIcon(book, this);
		do {
			if (book!=null && book.getIcon()!=null) return book.getIcon();
			if (isExpandable()) return IconCache.getNodeTypeIcon(book,this);
			if (isMovable()) return IconCache.getNodeFallbackIcon(book);
			return IconCache.getEnumIcon(getPriority());
		} while (false);
	}

	@Override
	public boolean isSelectable2() { return false; }

	/**
	 * Does nothing unless at least one of the two flags is set, and never for a flagged identity.
	 */
	@Override
	public void update(RuleEvaluator context, Person identity, boolean opt, boolean mode) {
		do {
			if (opt || mode) {
				if (identity.hasFlags()) break;
				propagateFlags(context, identity, opt, mode);
			}
		} while (false);
	}

	/**
	 * Optional topics give -2.0. A null or unknown identity, or a defined level from the event
	 * bus, gives the source filter's count for the store; only an undefined level is turned into a
	 * score with asScore.
	 */
	@Override
	public double estimate(Group context, Person identity) {
		if (isOptional()) return -2.0;
		Session session = context.session;
		do {
			if (identity == null || identity == Person.UNKNOWN) break;
			RatingLevel level = session.getEventBus().evaluateTopic(context, identity, this);
			if (RatingLevel.isDefined(level)) return session.getSourceFilter().countOf(book);
			return level.asScore();
		} while (false);
		return session.getSourceFilter().countOf(book);
	}

	/**
	 * Runs only when the evaluator accepts this topic; children are updated first, and the update
	 * for this topic is recorded afterwards, only when stateFlag is set.
	 */
	private void propagateFlags(RuleEvaluator context, Person identity, boolean stateFlag, boolean flagUpdate) {
		String[] resources = ColumnNames.getResources();
		do {
			if (!context.accepts(this)) break;
			for (ColumnNames child : getChildren()) {
				child.update(context, identity, stateFlag, flagUpdate);
				if (resources == null) return;
				if (resources == null) break;
			}
			if (stateFlag) {
				EventBusHub eventBus = context.getContext().getEventBus();
				eventBus.recordUpdate(this, context.getKey(), identity);
			}
		} while (false);
	}

	/**
	 * Writes the store name attribute before the kind attribute.
	 */
	@Override
	public void writeAttributes(StreamingXmlWriter writer, String kind) {
		writer.writeAttribute(strings[16], getContext().getName());
		setAttribute(writer, kind);
	}

	/**
	 * A null kind is replaced by an attribute name chosen from this topic's kind: one for Control,
	 * one for Question, and a default for all other kinds. The value written is always the topic
	 * name.
	 */
	@Override
	public void setAttribute(StreamingXmlWriter writer, String kind) {
		String[] resources = ColumnNames.getResources();
		if (kind == null) {
			if (isExpandable()) {
				kind = strings[18];
				if (resources != null) {
					writer.writeAttribute(kind, getName());
					return;
				}
			}
			if (isMovable()) {
				kind = strings[10];
				if (resources == null) {
					kind = strings[19];
				}
			} else {
				kind = strings[19];
			}
		}
		writer.writeAttribute(kind,getName());
	}

	/**
	 * Each name of the new category is added to the store's messages; null clears the group and
	 * adds nothing.
	 */
	void setGroup(ChainList category) {
		String[] resources = ColumnNames.getResources();
		this.group = category;
		do {
			if (category != null) {
				for (String name : category.getNames()) {
					book.addMessage(name);
					if (resources == null) break;
				}
			}
		} while (false);
	}

	public void setRestriction(Callback restriction) {
		this.restriction = restriction;
	}

	/**
	 * Pushes this topic's own rules, not the inherited ones, to every visible child.
	 */
	@Override
	public void reload() {
		String[] resources = ColumnNames.getResources();
		for(ColumnNames f : getChildren()) {
			f.setLayout(rules);
			if(resources == null) {
				break;
			}
		}
	}

	/**
	 * Empties the inherited rules, then either adopts all incoming rules when this topic has none,
	 * or offers each incoming rule to every existing rule through mergeWith and adds it only when
	 * no merge succeeded. The merged rules are pushed to the visible children, so rules gather on
	 * the way down the tree. Only visible children are reached.
	 */
	@Override
	public void setLayout(Layout layout2) {
		String[] resources = ColumnNames.getResources();
		inheritedRules.clear();
		do {
			if (rules.isEmpty()) {
				rules.addAll(layout2);
				if (resources != null) {
					break;
				}
			}
			for (Rule newRule : layout2.getRules()) {
				boolean merged = false;
				for (Rule rule : rules.getRules()) {
					merged |= newRule.mergeWith(rule);
					if (resources == null) break;
				}
				if (!merged) {
					rules.add(newRule);
				}
				if (resources == null) break;
			}
		} while (false);
		for(ColumnNames f : getChildren()) {
			f.setLayout(rules);
			if(resources == null) {
				break;
			}
		}
	}

	/**
	 * Builds the inherited layout bottom-up: own rules first, then each child is validated and its
	 * inherited rules are added unless already present. Own rules are added with no duplicate
	 * check, so this is meant to follow setLayout or onEvent, which empty the inherited layout.
	 */
	@Override
	public void validate() {
		String[] resources = ColumnNames.getResources();
		inheritedRules.addAll(rules);
		for(ColumnNames f : getChildren()) {
			f.validate();
			for (Rule rule : f.getLayout().getRules()) {
				boolean present = inheritedRules.contains(rule);
				if (resources == null) {
					break;
				}
				if (!present) {
					inheritedRules.add(rule);
				}
			}
			if(resources == null) {
				return;
			}
		}
	}

	/**
	 * Example: with a parent of rank 2 this topic gets rank 3; without a parent it gets 1.
	 */
	public void setTitleAndParent(String name, Topic parent) {
		String[] resources = ColumnNames.getResources();
		setParent(parent);
		text = name;
		notifyChanged();
		do {
			if (parent == null) {
				depth2 = 1;
				if (resources != null) break;
			}
			depth2 = parent.getRank()+1;
		} while (false);
	}

	@Override
	public int getRank() { return depth2; }

	/**
	 * Null nodes and this topic itself are ignored; otherwise the node is adopted, appended and
	 * the visible cache dropped.
	 */
	@Override
	public void attach(ColumnNames node) {
		do {
			if (node == null) break;
			if (!Checks.requireNotEqual(strings[9],node,this)) break;
			node.setParent(this);
			children.add(node);
			refresh();
		} while (false);
	}

	@Override
	public ItemKind getKind2() { return this.kind; }

	@Override
	public void setKind(ItemKind kind) { this.kind = kind; }

	@Override
	public boolean isExpandable() { return this.kind == ItemKind.Control; }

	@Override
	public boolean isMovable() {
		return this.kind == ItemKind.Question;
	}

	@Override
	public boolean isFixed() {
		return this.kind == ItemKind.See;
	}

	@Override
	public Topic asTopic() { return this; }

	@Override
	public Item2 getItem() { return null; }

	/**
	 * Walks from this topic up through its parents. The nearest non-empty label, with $key$ parts
	 * expanded, fills parts[1], and the first non-empty title fills parts[0] and ends the walk at
	 * once. When no title is found, parts[0] becomes the store's start page if that is non-empty;
	 * otherwise the element stays null.
	 */
	public String[] getTitleParts() {
		String[] parts = new String[2];
		String[] resources = ColumnNames.getResources();
		ColumnNames node = this;
		Topic topic;
		while (true) {
			if (node != null) {
				topic = node.asTopic();
				if (resources == null) {
					break;
				}
				if (topic != null) {
					String label = node.asTopic().label;
					if (label != null && label.length()>0 && parts[1]==null) {
						parts[1] = expandProperty(label);
					}
					String nodeTitle = node.asTopic().title;
					if (nodeTitle != null && nodeTitle.length()>0) {
						parts[0] = nodeTitle;
						return parts;
					}
				}
				node = node.getParent();
				if (resources != null) {
					continue;
				}
			}
			topic = this;
			break;
		}
		String startPage = topic.book.getStartPage();
		if (startPage != null && startPage.length()>0) {
			parts[0] = startPage;
		}
		return parts;
	}

	/**
	 * Replaces the first $key$ pair with the property's value, or with nothing when the key is
	 * missing, then repeats on the result until no complete pair is left. Example: "a$x$b" with
	 * x=1 gives "a1b"; a lone "$" is left as it is. A value that itself contains a $...$ pair is
	 * expanded in turn.
	 */
	private String expandProperty(String expression) {
		int start = expression.indexOf('$');
		if (start<0) return expression;
		int end = expression.indexOf('$',start+1);
		if (end<0) return expression;
		String text = expression.substring(start+1,end);
		text = Messages2.getProperties().getProperty(text,"");
		expression = expression.substring(0,start) + text + expression.substring(end+1);
		return expandProperty(expression);
	}

	@Override
	public void accept(StateTracker tracker2, Group group, boolean state) {
		tracker2.setApp(this, state);
	}


	/**
	 * The alias becomes this topic's title, which getTitleParts returns as parts[0] for this topic
	 * and for descendants that have no title of their own.
	 */
	public void setAlias(String n) {
		title = n;
		propagateAlias(n);
	}

	private void propagateAlias(String n) {
		String[] resources = ColumnNames.getResources();
		for(ColumnNames f : getChildren()) {
			if (f.asTopic() != null) {
				f.asTopic().propagateAlias(n);
			}
			if (resources == null) {
				break;
			}
		}
	}

	void setQuery(Item2 query) {
		this.query = query;
	}

	@Override
	public Callback getRestriction() {
		return this.restriction;
	}

	/**
	 * Returns the same object as getRestriction.
	 */
	@Override
	public Callback getRenderer() {
		return this.restriction;
	}

	/**
	 * Accepts when the label is null or has no layout, and when this topic's inherited layout is
	 * empty; otherwise the two layouts must match.
	 */
	@Override
	public boolean accepts(Label label) {
		if (label == null) return true;
		Layout layout = label.getLayout();
		if (layout != null && !layout.isEmpty()) {
			if (getLayout().isEmpty()) return true;
			return getLayout().matches(layout);
		}
		return true;
	}

	/**
	 * Returns -1.0 when the restriction rejects the search settings for this store or the
	 * context's label is not accepted; otherwise the given score passes through unchanged.
	 */
	@Override
	public double score(double score, Context context) {
		do {
			if (getRestriction() != null) {
				Settings settings = context.getSession().getSearchIndex().getOrCreate(context.getKey(), book);
				if (!getRestriction().allows(settings)) return -1.0;
			}
			do {
				if (!accepts(OwnerResolver.getLabel(context.getCategory() == null ? null : context.getCategory().getLabel()))) return -1.0;
				return score;
			} while (false);
		} while (false);
	}


	/**
	 * Children whose kind maps to ordinal 1 or 2 receive ancestors. Under a depth-2 topic each
	 * such child gets the parents with the child itself appended, for example parents [A] and
	 * child C give [A, C]; under other depths the same array is passed on.
	 */
	void setAncestors(Topic[] parents) {
		String[] resources = ColumnNames.getResources();
		this.ancestors = parents;
		for(ColumnNames m : children) {
			switch(DvOrdinalMap.ordinals[m.getKind2().ordinal()]) {
			case 1:
			case 2: {
				Topic topic = m.asTopic();
				if (getDepth() == 2) {
					Topic[] extended = new Topic[parents.length+1];
					System.arraycopy(parents, 0, extended, 0, parents.length);
					extended[extended.length-1] = topic;
					topic.setAncestors(extended);
					if (resources != null) break;
				}
				topic.setAncestors(parents);
				break;
			}
			default:
				break;
			}
			if (resources == null) {
				break;
			}
		}
	}

	/**
	 * A missing array is taken from the parent and cached; a parentless topic returns EMPTY
	 * without caching it. The parent is expected to be a Topic.
	 */
	public Topic[] getAncestors() {
		do {
			if (ancestors == null) {
				ColumnNames parent = getParent();
				do {
					if (parent == null) {
						return EMPTY;
					}
					ancestors = parent.asTopic().getAncestors();
				} while (false);
			}
		} while (false);
		return ancestors;
	}

	/**
	 * Exceptions from matching are reported and logged, and FAILED is returned in their place.
	 */
	@Override
	public CellResult findMatch(RuleEvaluator context, Person identity) {
		try {
			return matchChild(context.getKey(), identity, context);
		}
		catch(Exception e) {
			Checks.reportError(strings[15]);
			Log.error(e);
		}
		return CellResult.FAILED;
	}

	/**
	 * Null persons, topics the hints reject and See-kind topics give EMPTY. getItem is null for
	 * Topic itself, so the item branch serves overriding types; a topic with a query and a scorer
	 * is rated by its query, and every other case falls through to computeResultWithStatus.
	 */
	@Override
	public CellResult matchChild(Group owner, Person p, RuleEvaluator hints) {
		Checks.requireFalse(strings[7], isLast());
		do {
			if (p == null) return CellResult.EMPTY;
			if (hints != null && !hints.accepts(this)) return CellResult.EMPTY;
			if (isFixed()) return CellResult.EMPTY;
			Row eval = hints.getScorer();
			Item2 cond = getItem();
			do {
				if (cond == null || eval == null) {
					if (query == null || eval == null) {
						break;
					}
					CreditRating queryRating = eval.getValue(query, p);
					return new CellResult(null, queryRating);
				}
				CreditRating condRating = eval.getValue(cond, p);
				return new CellResult(null, condRating);
			} while (false);
			return computeResultWithStatus(owner, p, hints);
		} while (false);
	}

	/**
	 * A result carrying an override is returned as is; otherwise its rating is paired with the
	 * status from resolveStatus.
	 */
	private CellResult computeResultWithStatus(Group group, Person identity, RuleEvaluator policy) {
		do {
			if (policy != null && !policy.accepts(this)) return CellResult.EMPTY;
			CellResult result = computeResultFor(group, identity,policy);
			do {
				if (result.getOverride() != null) return result;
				CreditRating status = resolveStatus(group, identity, policy);
				CreditRating state = result.getRating();
				return new CellResult(status, state);
			} while (false);
		} while (false);
	}

	/**
	 * Mode 3, used for depths above 2, has no strategy and yields EMPTY.
	 */
	private CellResult computeResultFor(Group owner, Person p, RuleEvaluator hints) {
		do {
			if (p != null) {
				int mode = modeOf(hints);
				do {
					if (mode == 0) return computeFirstMatch(owner, p, hints);
					if (mode == 1) return computeAllMatches(owner, p, hints);
					if (mode == 2) return computeRecursive(owner, p, hints);
				} while (false);
			} else {
				return CellResult.EMPTY;
			}
		} while (false);
		return CellResult.EMPTY;
	}

	/**
	 * Skips See-kind children, ItemLink children whose condition is null, at depth 3 or checked as
	 * 1 by the group, and dirty children whose NodeData flags are set; dirty children are
	 * therefore expected to be NodeData. The first decisive child result is returned at once;
	 * otherwise every result is recorded and the tracker's snapshot is returned.
	 */
	private CellResult computeFirstMatch(Group group, Person identity, RuleEvaluator context) {
		String[] resources = ColumnNames.getResources();
		if (identity == null) return CellResult.EMPTY;
		RatingTracker tracker = new RatingTracker(context.getContext());
		for(ColumnNames f : getChildren()) {
			if (f.isFixed() && resources != null) {
				continue;
			}
			if (f instanceof ItemLink) {
				ItemLink link = (ItemLink) f;
				Item2 cond = f.getItem();
				if (cond == null && resources != null
						|| cond.getDepth() == 3 && resources != null
						|| group.check(cond,identity) == 1 && resources != null) {
					continue;
				}
			}
			if (f.isDirty() && ((NodeData) f).getFlags() && resources != null) {
				continue;
			}
			CellResult cell = f.matchChild(group,identity,context);
			if (cell.isDecisive()) {
				return cell;
			}
			tracker.record(f,cell);
			if (resources == null) break;
		}
		return tracker.snapshot();
	}

	/**
	 * Same scan as computeFirstMatch but without the depth-3 and dirty-child exclusions; it also
	 * returns early on the first decisive result.
	 */
	private CellResult computeAllMatches(Group group, Person identity, RuleEvaluator context) {
		String[] resources = ColumnNames.getResources();
		if (identity == null) return CellResult.EMPTY;
		RatingTracker tracker = new RatingTracker(context.getContext());
		for(ColumnNames f : getChildren()) {
			if (f.isFixed() && resources != null) {
				continue;
			}
			if (f instanceof ItemLink) {
				ItemLink link = (ItemLink) f;
				Item2 cond = f.getItem();
				if (cond == null && resources != null
						|| group.check(cond,identity) == 1 && resources != null) {
					continue;
				}
			}
			CellResult cell = f.matchChild(group,identity,context);
			if (cell.isDecisive()) {
				return cell;
			}
			tracker.record(f,cell);
			if (resources == null) break;
		}
		return tracker.snapshot();
	}

	/**
	 * In plugin mode 0 this is computeAllMatches. In other modes a null person gives EMPTY; topics
	 * with flag 8, or with no match from the event bus, use computeAllMatches; otherwise the
	 * matching child's result is returned with level 3.
	 */
	private CellResult computeRecursive(Group group, Person p, RuleEvaluator hints) {
		CellResult result;
		do {
			if (group.getSession().getPluginHost().getMode() != 0) {
				do {
					if (p == null) {
						result = CellResult.EMPTY;
						break;
					}
					EventBusHub bus = group.getSession().getEventBus();
					do {
						if (hasFlag(8)) {
							result = computeAllMatches(group, p, hints);
							break;
						}
						ColumnNames first = bus.findMatch(this, group, p);
						do {
							if (first == null) {
								result = computeAllMatches(group, p, hints);
								break;
							}
							result = first.matchChild(group, p, hints).withLevel(3);
						} while (false);
					} while (false);
				} while (false);
				return result;
			}
			result = computeAllMatches(group, p, hints);
		} while (false);
		return result;
	}

	@Override
	public Layout createLayout() { return rules; }

	@Override
	public Layout getLayout() {
		return inheritedRules;
	}

	/**
	 * Adds the rule and empties the inherited layout, so validate must run again. For a LEVEL
	 * rule, every rule whose expression starts with the text up to and including the first ':' is
	 * removed, including the rule just added, before the level is set. For "level:3" the prefix is
	 * "level:"; an expression without ':' gives the empty prefix, which removes every rule. Every
	 * rule's expression is added as a store keyword.
	 */
	@Override
	public void onEvent(Rule rule) {
		rules.add(rule);
		inheritedRules.clear();
		String[] resources = ColumnNames.getResources();
		String expression = rule.getExpression();
		do {
			if (rule.getKind() == RuleKind.LEVEL) {
				String prefix = expression.substring(0, expression.indexOf(':')+1);
				List<Rule> list = new ArrayList<>();
				for (Rule existing : rules.getRules()) {
					if (resources == null) break;
					if (existing.getExpression().startsWith(prefix)) {
						list.add(existing);
					}
				}
				rules.removeAll(list);
				rules.setLevel(expression);
				levelPrefix = findPrefix();
				book.addSynonym(levelPrefix);
			}
		} while (false);
		book.addKeyword(expression);
	}

	@Override
	public void onRemoved() {
		root = true;
	}

	/**
	 * Marks this topic as root and keeps the given map itself, not a copy.
	 */
	@Override
	public void applyProperties(Map<String, String> properties) {
		onRemoved();
		variables = properties;
	}

	@Override
	public  boolean isRoot() { return root; }

	/**
	 * True when any visible child reports isRoot.
	 */
	@Override
	public boolean isLeaf() {
		String[] resources = ColumnNames.getResources();
		for(ColumnNames f : getChildren()) {
			boolean childRoot = f.isRoot();
			if(resources == null) {
				return childRoot;
			}
			if (childRoot) return true;
			if (resources == null) {
				break;
			}
		}
		return false;
	}

	/**
	 * Returns the live map, creating an empty one on first call, so callers' changes affect this
	 * topic.
	 */
	@Override
	public Map<String, String> getProperties() {
		do {
			if (variables == null) variables = new HashMap<>();
		} while (false);
		return this.variables;
	}

	/**
	 * Does nothing when the node is already a child. A topic not yet at depth 2 first moves all
	 * its children, with its rules replayed, into a store entry named after it, adds that entry as
	 * its only child and takes depth 2. The node then receives the same rules and is added next to
	 * the entry. Example: children [a, b] become [entry], with entry holding [a, b], and then
	 * [entry, node].
	 */
	public void splitOut(ColumnNames node) {
		String[] resources = ColumnNames.getResources();
		if (node.getParent() == this) return;
		if (getDepth()!=2) {
			String entryName = getName()+strings[2];
			Group4 owner = book;
			ColumnNames entry = find(owner,entryName);
			entry.setTitle(strings[11]);
			for (Rule rule : rules.getRules()) {
				entry.onEvent(rule);
				if (resources == null) break;
			}
			for (ColumnNames child : children) {
				book.addChild(entry,child);
				if (resources == null) break;
			}
			children.clear();
			book.addChild(this,entry);
			setDepth(2);
			notifyChanged();
		}

		for(Rule rule : rules.getRules()) {
			node.onEvent(rule);
			if (resources == null) {
				return;
			}
			if (resources == null) break;
		}
		book.addChild(this,node);
		book.finishNodes();
		MessageLog.logFormatted(LogLevel.INFO, strings[23], Messages2.getMessage(strings[12]),this);
	}

	@Override
	public boolean isLast() {
		return book.isRootLevel();
	}

	/**
	 * Undoes splitOut when merge is root and this topic is at depth 2. With exactly two visible
	 * children the first one is taken as the split entry: its children come back to this topic,
	 * the entry is removed from the store and the depth returns to 0. Otherwise only merge is
	 * dropped from the children. Either way merge is removed from the store, and failures are
	 * reported and logged rather than thrown.
	 */
	public void collapseInto(Topic merge) {
		String[] resources = ColumnNames.getResources();
		try {
			if (!merge.isRoot()) return;
			if (getDepth()!=2) return;
			if (getChildren().size()==2) {
				ColumnNames templateNode = children.get(0);
				Topic template = templateNode.asTopic();
				children.clear();
				for(ColumnNames child : template.children) {
					try {
						book.addChild(this,child);
					} catch(Exception e) {
						throw wrap(e);
					}
					if(resources == null) {
						break;
					}
				}
				book.removeEntry(templateNode.getName());
				setDepth(0);
				notifyChanged();
			} else {
				children.remove(merge);
			}
			refresh();
			book.removeEntry(merge.getName());
		}
		catch(Exception e) {
			Checks.reportError(strings[4]);
			Log.error(e);
		}
	}


	/**
	 * Depth 0 gives 0; depth 1 gives 0 for an independent key and 1 otherwise; depth 2 gives 0 for
	 * an independent key, 1 for a strict evaluator and 2 otherwise; any other depth gives 3.
	 */
	private int modeOf(RuleEvaluator context) {
		int mode = 0;
		switch(getDepth()) {
		case 0: mode = 0; break;
		case 1:
			mode = 0;
			if (context.getKey().isIndependent()) break;
			mode = 1;
			break;
		case 2:
			mode = 0;
			do {
				if (context.getKey().isIndependent()) break;
				if (context.isStrict()) {
					mode = 1;
				} else {
					mode = 2;
				}
			} while (false);
			break;
		default: mode = 3; break;
		}
		return mode;
	}

	/**
	 * Returns the text after the first ':' of the first rule that has one past index 0, so
	 * "level:3" gives "3" while ":3" is passed over; returns "" when no rule qualifies.
	 */
	private String findPrefix() {
		String[] resources = ColumnNames.getResources();
		for(Rule rule : rules.getRules()) {
			String expression = rule.getExpression();
			if(resources == null) {
				return expression;
			}
			int separator = expression.indexOf(':');
			if (separator > 0) return expression.substring(separator+1);
			if (resources == null) break;
		}
		return "";
	}

	public String getPrefix() { return this.levelPrefix; }

	@Override
	public void onLoad() {
		refresh();
	}

	/**
	 * Takes the node out of the direct children and drops the visible cache; null is ignored.
	 */
	@Override
	public void onChildAdded(ColumnNames node) {
		do {
			if (node == null) return;
			children.remove(node);
			refresh();
		} while (false);
	}

	/**
	 * Appends to stuck every NodeData child whose store name has no entry in the store.
	 */
	@Override
	public void onChildrenChanged(List<ColumnNames> stuck) {
		String[] resources = ColumnNames.getResources();
		for(ColumnNames child : children) {
			if (child instanceof NodeData) {
				NodeData data = (NodeData) child;
				if (book.getEntry(data.getStoreName()) == null) stuck.add(child);
			}
			if (resources == null) {
				break;
			}
		}
	}

	/**
	 * Inserts n after this topic and after any run of done siblings that follows it, in the
	 * parent's children or, with no parent, in the store's entries. Example: [this, d1, d2, x]
	 * with d1 and d2 done puts n before x. n takes this topic's priority, raised to CRITICAL when
	 * n has tags. Failures are reported and logged.
	 */
	public void insertSibling(ColumnNames n) {
		try {
			Topic parent = getParent() == null ? null : getParent().asTopic();
			List<ColumnNames> list = parent == null ? book.getEntries() : parent.children;
			int pos = list.indexOf(this);
			while (pos+1<list.size()) {
				boolean done;
				try {
					done = list.get(pos+1).isDone();
				} catch(Exception e) {
					throw wrap(e);
				}
				if (!done) {
					break;
				}
				pos++;
			}
			list.add(pos+1,n);
			if (parent != null) parent.refresh();
			n.setParent(parent);
			n.setPriority(getPriority());
			do {
				if (n.getTags().size()>0) n.setPriority(Priority.CRITICAL);
			} while (false);
			book.invalidate();
			MessageLog.logFormatted(LogLevel.INFO,strings[0],
					Messages2.getMessage(strings[6]),n);
		}
		catch(Exception e) {
			Checks.reportError(strings[28]);
			Log.error(e);
		}
	}

	@Override
	public void removeChild(ColumnNames child) {
		children.remove(child);
		refresh();
	}

	/**
	 * The store entry is removed before the child, and failures are reported and logged instead of
	 * thrown.
	 */
	public void removeChildSafely(ColumnNames n) {
		try {
			book.removeEntry(n.getName());
			children.remove(n);
			refresh();
		}
		catch(Exception e) {
			Checks.reportError(strings[21]);
			Log.error(e);
		}
	}

	/**
	 * Filters with empty paths are ignored. The list is shared with topics built by the copy
	 * constructor, so a filter added here also applies to those copies.
	 */
	public void addFilter(TopicFilter filter) {
		do {
			if (filter.getPath().isEmpty()) return;
			filters.add(filter);
		} while (false);
	}

	/**
	 * Collects the last element of each filter's path; equal elements collapse into one entry of
	 * the set.
	 */
	public Set<Item2> getFilterTargets() {
		String[] resources = ColumnNames.getResources();
		if (filters.isEmpty()) return Collections.emptySet();
		Set<Item2> paths = new HashSet<>();
		for(TopicFilter filter : filters) {
			List<Item2> path = filter.getPath();
			if (path.size()>0) {
				paths.add(path.get(path.size()-1));
			}
			if(resources == null) break;
		}
		return paths;
	}


	private static Exception wrap(Exception e) { return e; }

}
