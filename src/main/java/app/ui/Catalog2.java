/*
 * Holds a keyed catalog of Item2 trees read from a Node document, with lookups by key, by symbol
 * and by indexed symbol. load clears the catalog, reads the item tree into allItems and the key
 * maps, and moves pinned entries aside. It then adds dependency edges, applies ranks and group
 * membership, and initializes every item. The derived lists (flattened, plainItems, flaggedItems)
 * are built lazily from allItems and reset to null when items or registrations change, so callers
 * should not keep them across changes.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class Catalog2 {

	/**
	 * Set once in the static initializer from strings[0]; toString returns it.
	 */
	private static final String label;

	private boolean strict = false;
	/**
	 * Trimmed key to item, for items whose exact class is Item2 or LazyNode and that are not
	 * pinned; lookup checks it before indexed, and size counts only this map.
	 */
	protected final Map<String, Item2> entries = new HashMap<>();
	private final Map<String, Item2> pinned = new HashMap<>();
	private final Map<String, SeeTag> topLevel = new HashMap<>();
	/**
	 * Namespace to key to SeeTag; putNested creates each bucket on first use.
	 */
	private final Map<String, Map<String, SeeTag>> nested = new HashMap<>();
	/**
	 * Depth-first list of every root and its descendants; null means it must be rebuilt.
	 */
	private List<Item2> flattened;
	private List<Item2> spare;
	private final List<Item2> allItems = new ArrayList<>();
	private List<Item2> plainItems = null;
	private List<Item2> flaggedItems = null;
	private DependencyGraph2 lookup = new DependencyGraph2();
	private final GroupTree groups = new GroupTree(null);
	private Map<String, Item2> indexed = new HashMap<>();
	private boolean initialized;
	private final SortedSet<String> sortedKeys = new TreeSet<>();
	private TagSet tags = new TagSet();
	/**
	 * When positive, getItemsFor skips session filtering and returns every item.
	 */
	private final int limit;
	private Map<String, Item2> extras = new HashMap<>();
	private final Map<NodeKind, List<Item2>> byKind = new HashMap<>();
	private final List<Field> fields = new ArrayList<>();

	public Catalog2() {
		this(0);
	}

	public Catalog2(int limit) {
		this.limit = limit;
	}

	/**
	 * Null or blank keys are logged and ignored. A pinned item goes to pinned whatever its class.
	 * Otherwise dispatch uses exact runtime classes, so a subclass other than LazyNode or SeeTag
	 * is only logged, yet caches are still invalidated.
	 */
	public void register(String key, Item2 item) {
		String trimmed;
		if (key == null) {
			Log.warn(strings[9]);
			return;
		}
		trimmed = key.trim();
		if (trimmed.length() == 0) {
			Log.warn(strings[5]);
			return;
		}
		if (item.isPinned()) {
			pinned.put(trimmed, item);
			invalidateCaches();
			return;
		}
		if (item.getClass() == Item2.class) {
			entries.put(trimmed, item);
			invalidateCaches();
			return;
		}
		if (item.getClass() == LazyNode.class) {
			entries.put(trimmed, item);
			invalidateCaches();
			return;
		}
		if (item.getClass() == SeeTag.class) {
			putEntry(trimmed, (SeeTag) item);
		} else {
			Log.warn(strings[26], trimmed);
		}
		invalidateCaches();
	}

	/**
	 * The same item is registered under every key, so any alias finds it.
	 */
	public void registerAll(List<String> keys, Item2 item) {
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			register(it.next(), item);
		}
	}

	/**
	 * A SeeTag without a namespace goes to topLevel under the trimmed key; one with a namespace
	 * goes into that namespace's bucket under the key as given, untrimmed.
	 */
	void putEntry(String key, SeeTag item) {
		if (item.getNamespace() == null) {
			topLevel.put(key.trim(), item);
			return;
		}
		putNested(item.getNamespace(), key, item);
	}

	private void putNested(String ns, String key, SeeTag item) {
		Map<String, SeeTag> bucket;
		if (ns == null) {
			putEntry(key, item);
			return;
		}
		bucket = nested.get(ns);
		if (bucket == null) {
			bucket = new HashMap<String, SeeTag>();
			nested.put(ns, bucket);
		}
		bucket.put(key, item);
	}

	SeeTag findTopLevel(String key) {
		return topLevel.get(key);
	}

	public SeeTag findNested(String partition, String key) {
		Map<String, SeeTag> bucket = nested.get(partition);
		if (bucket == null)
			return null;
		return bucket.get(key);
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * clear runs first, so a null root, or a root without either tree element, leaves the catalog
	 * empty. Strict mode defaults to StoreFacade.isEnabled when the root lacks the attribute.
	 */
	public void load(Node rootNode, NameResolver resolver) {
		Node treeNode;
		Node linksNode;
		List<Node> elements;
		clear();
		if (rootNode == null)
			return;
		strict = rootNode.getBoolAttrOr(strings[19], StoreFacade.isEnabled());
		treeNode = rootNode.findElement(strings[18]);
		if (treeNode == null)
			treeNode = rootNode.findElement(strings[20]);
		if (treeNode == null)
			return;
		groups.load(rootNode);
		// Each matching element becomes one root Item2, registered under all its names; pinned
		// ones are moved out of entries by pruneHidden afterwards.
		for (Node node : treeNode.getElementsByNames(new String[] { strings[11], strings[21] })) {
			List<String> keys;
			Item2 node2;
			keys = Item2.namesOf(node);
			node2 = new Item2(keys);
			node2.init(this, null, node, resolver);
			registerAll(keys, node2);
			addItem(node2);
		}
		pruneHidden();
		linksNode = rootNode.findElement(strings[4]);
		if (linksNode != null) {
			for (Node node : linksNode.getElementsByName(strings[7])) {
				// The value returned for the first attribute is the edge source, and the second
				// value is split by StringSplitter into targets; each target adds one edge.
				String str1 = node.setAttr(strings[23], null);
				String str2 = node.setAttr(strings[6], null);
				if (FeatureFlags.isEnabled(strings[14]))
					MessageLog.logText(LogLevel.INFO, node);
				for (String v : StringSplitter.split(str2)) {
					lookup.addEdge(str1, v);
				}
			}
		}
		// Ranks and groups are only touched when the tree holds elements of this name.
		elements = treeNode.getElementsByName(strings[17]);
		if (elements != null && elements.size() > 0) {
			for (Item2 fi : getFlatItems()) {
				fi.refresh();
			}
			for (Node hn : elements) {
				int r = hn.getIntAttr(strings[16], 0);
				// Ids that lookup cannot resolve are skipped; each matched item gets this
				// element's rank, 0 when the attribute is absent.
				for (String idS : hn.getValue().split(strings[10])) {
					Item2 hi = lookup(idS);
					if (hi != null) {
						hi.setRank(r);
					}
				}
			}
			// These groups exist before fillFlagged runs, which returns early when its group
			// cannot be found.
			groups.add(new GroupNode(strings[25], null));
			groups.add(new GroupNode(strings[8], null));
			groups.add(new GroupNode(strings[24], null));
			fillFlagged();
			for (Node dn : elements) {
				// Kind 0 and kind 1 each pick their own group; any other value, negatives
				// included, picks the third.
				int dk = dn.getIntAttr(strings[2], 0);
				GroupNode g;
				if (dk == 0)
					g = groups.find(strings[12]);
				else if (dk == 1)
					g = groups.find(strings[27]);
				else
					g = groups.find(strings[15]);
				// Clearing first means a later element of the same kind replaces the group's
				// contents. With two kind-1 elements, only the ancestors listed by the second
				// remain, and the listed items themselves are never added.
				g.clear();
				for (String idS : dn.getValue().split(strings[13])) {
					Item2 di = lookup(idS);
					if (di != null) {
						// every ancestor of a listed item joins the group
						for (Item2 cur = di.getParent(); cur != null; cur = cur.getParent()) {
							g.add(cur);
						}
					}
				}
			}
		}
		// Runs last, after ranks and group membership are set.
		initializeAll();
	}

	/**
	 * Keys are collected and removed after the loop, because removing from entries while iterating
	 * its entry set would throw ConcurrentModificationException. If keys a and b both map to a
	 * pinned item, both move to pinned.
	 */
	private void pruneHidden() {
		List<String> stale;
		Iterator<Map.Entry<String, Item2>> it;
		Map.Entry<String, Item2> e;
		String k;
		Item2 i;
		stale = new ArrayList<>();
		it = entries.entrySet().iterator();
		for (; it.hasNext(); ) {
			e = it.next();
			k = e.getKey();
			i = e.getValue();
			if (i.isPinned()) {
				stale.add(k);
				pinned.put(k, i);
			}
		}
		for (String s : stale) {
			entries.remove(s);
		}
		// Pruning runs only when something moved and the feature flag is off; each item is reset
		// before isRemovable is tested.
		if (stale.size() > 0 && !FeatureFlags.isEnabled(strings[3])) {
			List<Item2> removable = new ArrayList<>();
			for (Item2 ci : allItems) {
				ci.reset();
				if (ci.isRemovable())
					removable.add(ci);
			}
			allItems.removeAll(removable);
			flaggedItems = null;
			plainItems = null;
		}
	}

	private void fillFlagged() {
		GroupNode n = groups.find(strings[15]);
		if (n == null)
			return;
		// Walks flattened items, so flagged children join the group too.
		for (Item2 i : getFlatItems()) {
			if (i.isFlagged())
				n.add(i);
		}
	}

	/**
	 * Each offset is the order value minus the largest unpinned order, so it is zero or negative:
	 * orders 2, 5, 3 give offsets -3, 0, -2. min starts at 0, so when every order is negative the
	 * offsets equal the orders.
	 */
	void adjustOffsets() {
		int min = 0;
		for (Item2 i : getItems()) {
			if (!i.isPinned()) {
				min = Math.max(min, i.getOrder().value());
			}
		}
		for (Item2 i : getItems()) {
			if (!i.isPinned())
				i.setOffset(i.getOrder().value() - min);
		}
	}

	/**
	 * Whitespace-only keys return null. A direct entry wins over an indexed symbol with the same
	 * text.
	 */
	public Item2 lookup(String key) {
		Item2 a;
		if (key == null)
			return null;
		if (key.length() == 0)
			return null;
		key = key.trim();
		if (key.length() == 0)
			return null;
		a = entries.get(key);
		if (a != null)
			return a;
		return getIndexed(key);
	}

	/**
	 * Returns the hit for the first key in list order; unlike lookup it never consults indexed.
	 */
	public Item2 lookupFirst(List<String> keys) {
		Iterator<String> it;
		String t;
		if (keys == null || keys.isEmpty())
			return null;
		it = keys.iterator();
		while (it.hasNext()) {
			t = it.next().trim();
			Item2 m = entries.get(t);
			if (m != null)
				return m;
		}
		return null;
	}

	/**
	 * A linear scan of flattened items, so the first match in depth-first order wins; items
	 * without a symbol are logged and skipped.
	 */
	public Item2 findBySymbol(String symbol) {
		if (symbol == null)
			return null;
		symbol = symbol.trim();
		if (symbol.length() == 0)
			return null;
		for (Item2 item : getFlatItems()) {
			String s = item.getSymbol();
			if (s == null) {
				Log.warn(strings[1], item.getName());
				continue;
			}
			if (s.equals(symbol))
				return item;
		}
		return null;
	}

	public Item2 findFirstBySymbol(List<String> symbols) {
		if (symbols == null)
			return null;
		for (String s : symbols) {
			Item2 f = findBySymbol(s);
			if (f != null)
				return f;
		}
		return null;
	}

	public List<Item2> getItems() {
		return allItems;
	}

	/**
	 * An item that is both PILAR and NIST, with both standards locked, appears twice in the
	 * result.
	 */
	public List<Item2> getItemsFor(Session session) {
		List<Item2> out;
		ProfileManager filter;
		if (limit > 0)
			return allItems;
		filter = session.getSourceFilter();
		out = new ArrayList<>();
		for (Item2 i : allItems) {
			if (filter.isLocked(Standard.PILAR) && i.isPilar())
				out.add(i);
			if (filter.isLocked(Standard.NIST) && i.isNist())
				out.add(i);
		}
		return out;
	}

	/**
	 * The complement of getFlaggedItems: both split allItems on isNist, and only direct roots, not
	 * descendants.
	 */
	public List<Item2> getPlainItems() {
		if (plainItems == null) {
			plainItems = new ArrayList<>();
			for (Item2 i : allItems) {
				if (!i.isNist())
					plainItems.add(i);
			}
		}
		return plainItems;
	}

	public List<Item2> getFlaggedItems() {
		if (flaggedItems == null) {
			flaggedItems = new ArrayList<>();
			for (Item2 i : allItems) {
				if (i.isNist())
					flaggedItems.add(i);
			}
		}
		return flaggedItems;
	}

	public List<Item2> getFlatItems() {
		if (flattened == null) {
			flattened = new ArrayList<>();
			for (Item2 root : allItems) {
				flattenInto(flattened, root);
			}
		}
		return flattened;
	}

	/**
	 * Children of a LazyNode are not expanded.
	 */
	private void flattenInto(List<Item2> target, Item2 node) {
		target.add(node);
		if (node instanceof LazyNode)
			return;
		for (Item2 c : node.getChildren()) {
			flattenInto(target, c);
		}
	}

	boolean isStrict() {
		return strict;
	}

	/**
	 * register returns early without invalidating when the name is null, so resetting flattened
	 * here keeps the new child visible to getFlatItems.
	 */
	public void link(Item2 parent, Item2 child) {
		parent.attachTo(child);
		register(child.getName(), child);
		flattened = null;
	}

	BitSet computeBits(Category3 cat) {
		return null;
	}

	void addItem(Item2 i) {
		allItems.add(i);
		flaggedItems = null;
		plainItems = null;
		flattened = null;
	}

	/**
	 * Stops at the first item that evaluates true; an empty item list gives false.
	 */
	public boolean matches(SelectionTracker tracker, Context ctx) {
		for (Item2 item : getItemsFor(ctx.getSession())) {
			if (item.evaluate(tracker, ctx))
				return true;
		}
		return false;
	}

	/**
	 * A decodable id is resolved by lookup with no fallback, even when it finds nothing. On any
	 * exception, a missing id tries findBySymbol then lookup, and a non-empty undecodable id goes
	 * straight to lookup on the symbol.
	 */
	public Item2 resolve(String symbol, String id) {
		try {
			return lookup(HexCodec2.decode(id));
		} catch (Exception ex) {
			Item2 r = null;
			if (id == null || id.isEmpty())
				r = findBySymbol(symbol);
			if (r == null)
				r = lookup(symbol);
			return r;
		}
	}

	public int size() {
		return entries.size();
	}

	public GroupTree getGroups() {
		return groups;
	}

	private void initializeAll() {
		// One shared empty array is passed to every item.
		Item2[] none = new Item2[0];
		for (Item2 item : allItems) {
			item.initialize(none);
		}
	}

	/**
	 * A later registration replaces the earlier one, with a warning.
	 */
	void putIndexed(String symbol, Item2 i) {
		Item2 existing = indexed.get(symbol);
		if (existing != null)
			Log.warn(strings[22], symbol);
		indexed.put(symbol, i);
	}

	public Item2 getIndexed(String symbol) {
		if (symbol == null)
			return null;
		if (symbol.isEmpty())
			return null;
		return indexed.get(symbol);
	}

	public void visitAll(Row v, Person person, RatingLevel lvl, boolean addMode) {
		Iterator<Item2> it;
		it = allItems.iterator();
		while (it.hasNext()) {
			Item2 i = it.next();
			v.propagate(i, person, lvl, addMode);
		}
	}

	public void applyAll(Row v, Person person) {
		Iterator<Item2> it;
		it = allItems.iterator();
		while (it.hasNext()) {
			Item2 i = it.next();
			v.reevaluate(i, person);
		}
	}

	/**
	 * Leaves pinned, topLevel, nested, indexed, the dependency graph and groups as they are, so
	 * those carry over into a reload.
	 */
	public void clear() {
		allItems.clear();
		flaggedItems = null;
		plainItems = null;
		entries.clear();
		invalidateCaches();
	}

	/**
	 * plainItems and flaggedItems are not reset here; callers that change allItems reset them
	 * separately.
	 */
	public void invalidateCaches() {
		flattened = null;
		spare = null;
	}

	/**
	 * The first call only gathers tags from each item into a local set seeded from
	 * CategoryRegistry.all; later calls skip this.
	 */
	boolean canAccess(Item2 item, Context ctx) {
		if (!initialized) {
			HashSet<Category3> used = new HashSet<>(CategoryRegistry.all());
			for (Item2 i : getItems()) {
				i.collectTags(used);
			}
			initialized = true;
		}
		return item.allows(ctx.getFilter());
	}

	public void putExtra(String key, Item2 value) {
		extras.put(key, value);
	}

	public Item2 getExtra(String key) {
		return extras.get(key);
	}

	public void onKindChanged(NodeKind kind, Item2 item) {
	}

	/**
	 * Names are normalized before insertion, so names that normalize alike collapse into one, and
	 * getNames returns a read-only sorted view.
	 */
	public void addSortedKey(String sym) {
		sortedKeys.add(NameNormalizer.normalize(sym));
	}

	public Collection<String> getNames() {
		return java.util.Collections.unmodifiableSortedSet(sortedKeys);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	public Collection<String> getTags() {
		return tags.values();
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public List<Field> getFields() {
		return fields;
	}

	/** The field of that name and version; without a version, the last one of that name. */
	public Field findField(String name, String version) {
		Field found = null;
		for (Field field : fields) {
			if (field.getName().equals(name)) {
				if (version == null || version.equals(field.getVersion())) {
					// Scanning continues, so the last match wins; no match gives null.
					found = field;
				}
			}
		}
		return found;
	}

	private static final String[] strings;

	static {
		// two blocks of length-prefixed chunks, each chunk xor-masked with its block's key
		String[] decoded = new String[28];
		// Counts decoded entries and serves as the next write index.
		int initializedCount = 0;
		String text = "";
		int textLength = "".length();
		// Length of the first chunk; each later chunk's length is read from the character just
		// after the previous chunk.
		int chunkLength = '\n';
		int pos = -1;
		int key = 107;
		boolean secondBlock = false;
		while (textLength > 0) {
			// pos starts at -1, so this step lands on the first chunk and later skips each length
			// character.
			pos++;
			char[] chars = text.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the chunk, and each char
				// is XORed with key ^ mask.
				switch (k % 7) {
					case 0:
						mask = 51;
						break;
					case 1:
						mask = 116;
						break;
					case 2:
						mask = 71;
						break;
					case 3:
						mask = 21;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 125;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[initializedCount++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < textLength) {
				chunkLength = text.charAt(pos);
				continue;
			}
			// When the first block ends, the second starts with its own text, first length and
			// key; reaching the end of the second stops the loop.
			if (secondBlock)
				break;
			text = "";
			textLength = "".length();
			chunkLength = '\u0015';
			pos = -1;
			key = 28;
			secondBlock = true;
		}
		strings = decoded;
		// Must come after strings is assigned, since it formats strings[0] in upper case.
		label = Messages2.format(strings[0], TextCase.Upper);
	}

}
