/*
 * Builds and keeps a static, name-indexed tree of Item4 components read from a Node document. load
 * empties the registry, finds a root element and passes each matching child to buildComponent.
 * buildComponent recurses depth-first, composing each child's full name from its parent's and
 * attaching handlers, categories, matchers and styles split out of attribute lists. Every built
 * item is indexed in byName for find, and roots holds the top-level items. getAll lazily flattens
 * the tree into allComponents, which load empties so the flattening is redone after a reload.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DependencyRegistry {
	
	/**
	 * Full name to item; a later item with the same full name replaces the earlier entry.
	 */
	private static Map<String, Item4> byName;
	private static List<Item4> roots;
	/**
	 * Flattened tree cache filled by getAll; load empties it, which is what marks it stale.
	 */
	private static List<Item4> allComponents;
	public static final String prefix;
	/**
	 * Element and attribute names, addressed by position and filled by the static initializer.
	 */
	static final String[] lookupNames;
	
	/**
	 * Collections are cleared before anything else, so repeated loads never accumulate, and a null
	 * document leaves the registry empty; resolver may be null, in which case captions come from
	 * node values.
	 */
	public static void load(Node document, NameResolver resolver) {
		byName.clear();
		roots.clear();
		allComponents.clear();
		if (document == null) {
			return;
		}
		
		Node root = document.findElement(lookupNames[10]);
		// Falls back to a second element name; a document with neither leaves the registry empty.
		if (root == null) {
			root = document.findElement(lookupNames[11]);
		}
		if (root == null) {
			return;
		}
		
		String[] column = { lookupNames[5], lookupNames[11] };
		// A child whose build returns null is dropped together with its whole subtree.
		for (Node child : root.getElementsByNames(column)) {
			Item4 row = buildComponent(null, child, resolver);
			if (row != null) {
				roots.add(row);
			}
		}
	}

	/**
	 * Returns null after showing a failure dialog when the local name is missing, which skips this
	 * node and every descendant; otherwise the full name is read from an attribute, or the local
	 * name is appended to the parent's full name so a child carries its whole path.
	 */
	private static Item4 buildComponent(Item4 parent, Node node, NameResolver resolver) {
		String full;
		if (node.hasAttr(lookupNames[6])) {
			full = node.setAttr(lookupNames[3], lookupNames[4]);
		} else {
			String local = node.setAttr("", null);
			if (local == null) {
				Dialogs.showFailure(Messages2.getMessage(lookupNames[2]), Messages2.getMessage(lookupNames[8]));
				return null;
			}
			full = parent == null ? local : parent.getName() + "" + local;
		}
		String caption = resolver == null ? node.getValue() : resolver.resolve(full, "");
		Item4 dependency = new Item4(parent, full, caption);

		dependency.setText(node.setAttr(lookupNames[1], ""));
		dependency.setIndex(node.getIntAttr("", 0));
		dependency.setEnabled(node.getBoolAttrOr(lookupNames[0], true));
		addHandlers(dependency, node.setAttr("", null));
		addFilters(dependency, node.setAttr("", null));
		addMatchers(dependency, node.setAttr(lookupNames[17], null));
		addStyles(dependency, node.setAttr(lookupNames[9], null));
		
		if (node.getBoolAttr(lookupNames[12])) {
			dependency.mark();
		}
		
		// Registered before the children are built, so a parent is already findable while its
		// subtree loads; a duplicate full name overwrites the earlier item.
		byName.put(full, dependency);

		String[] column = { lookupNames[16], lookupNames[11] };
		for (Node child : node.getElementsByNames(column)) {
			Item4 row = buildComponent(dependency, child, resolver);
			if (row != null) {
				dependency.addChild(row);
			}
		}
		
		return dependency;
	}
	
	/**
	 * Names that Registry cannot find are dropped without any log entry, unlike unresolved
	 * filters, matchers and styles.
	 */
	private static void addHandlers(Item4 dependency, String classNames) {
		if (classNames == null || classNames.length() == 0) {
			return;
		}
		List<String> split = StringSplitter.split(classNames);
		for (String signature : split) {
			if (signature == null) {
				continue;
			}
			signature = signature.trim();
			if (signature.length() == 0) {
				continue;
			}
			ResourceKey driver = Registry.findEntry(signature);
			if (driver != null) {
				dependency.addHandler(driver);
			}
		}
	}

	/**
	 * Each trimmed tag is tried three ways in turn: exact CategoryRegistry lookup, then a prefix
	 * match when it ends with the suffix, then a deprecation log entry; an exact match wins even
	 * when the tag also ends with the suffix.
	 */
	private static void addFilters(Item4 dependency, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		List<String> tags = StringSplitter.split(value);
		for (String tag : tags) {
			if (tag == null) {
				continue;
			}
			tag = tag.trim();
			if (tag.length() == 0) {
				continue;
			}
			Category3 category = CategoryRegistry.find(tag);
			if (category != null) {
				dependency.addCategory(category);
				continue;
			}
			// A tag with this suffix selects every category whose name starts with the rest
			if (tag.endsWith(lookupNames[14])) {
				// Drops the last three characters; if no category name starts with what remains,
				// nothing is added and nothing is logged.
				tag = tag.substring(0, tag.length() - 3);
				List<Category3> list = CategoryRegistry.getAll();
				for (Category3 child : list) {
					if (child.getName().startsWith(tag)) {
						dependency.addCategory(child);
					}
				}
				continue;
			}
			MessageLog.logDeprecated(tag);
		}
	}
	
	/**
	 * Parsed matchers are added in list order; a tag that RuleMatcher.parse rejects is logged with
	 * a prefix and skipped.
	 */
	private static void addMatchers(Item4 dependency, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		List<String> tags = StringSplitter.split(value);
		for (String tag : tags) {
			if (tag == null) {
				continue;
			}
			tag = tag.trim();
			if (tag.length() == 0) {
				continue;
			}
			RuleMatcher matcher = RuleMatcher.parse(tag);
			if (matcher == null) {
				MessageLog.logDeprecated(lookupNames[15] + tag);
				continue;
			}
			dependency.addMatcher(matcher);
		}
	}

	/**
	 * Same split, trim and skip rules as addMatchers, applied through StyleHint.parse.
	 */
	private static void addStyles(Item4 dependency, String value) {
		if (value == null || value.length() == 0) {
			return;
		}
		List<String> tags = StringSplitter.split(value);
		for (String tag : tags) {
			if (tag == null) {
				continue;
			}
			tag = tag.trim();
			if (tag.length() == 0) {
				continue;
			}
			StyleHint hint = StyleHint.parse(tag);
			if (hint == null) {
				MessageLog.logDeprecated(lookupNames[13] + tag);
				continue;
			}
			dependency.addStyle(hint);
		}
	}
	
	/**
	 * Null, blank and unknown names all return null; surrounding spaces are ignored.
	 */
	public static Item4 find(String name) {
		if (name == null) {
			return null;
		}
		name = name.trim();
		if (name.length() == 0) {
			return null;
		}
		return byName.get(name);
	}

	/**
	 * Hands out the registry's own list, so changes made by a caller change the registry.
	 */
	public static List<Item4> getRoots() {
		return roots;
	}
	
	/**
	 * Emptiness is the cache test, so an empty registry is walked again on each call, which costs
	 * nothing because there are no roots.
	 */
	public static List<Item4> getAll() {
		if (allComponents.size() == 0) {
			for (Item4 root : roots) {
				root.collectInto(allComponents);
			}
		}
		return allComponents;
	}
	
	/**
	 * Builds a new list on every call, keeping the items whose getDependencies() list is empty.
	 */
	static List<Item4> getTopLevel() {
		List<Item4> top = new ArrayList<>();

		List<Item4> all = getAll();
		for (Item4 item : all) {
			if (item.getDependencies().isEmpty()) {
				top.add(item);
			}
		}
		return top;
	}

	// Decodes the obfuscated string table used for element and attribute names.
	private static String[] decodeStrings() {
		// The second block starts writing at the count returned by the first, so the two fill the
		// table in sequence.
		String[] table = new String[18];
		int count = decodeBlock(table, 0, "", 5, 89);
		decodeBlock(table, count, "", 3, 1);
		return table;
	}

	// Each entry after the first is prefixed by a character holding its length.
	private static int decodeBlock(String[] table, int count, String block, int length, int key) {
		if (block.isEmpty()) return count;
		int position = 0;
		while (true) {
			// Only the first entry's length comes from the parameter; each later length is read
			// from the character just before that entry.
			char[] chars = block.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				// The index restarts at zero for every entry, so mask cycles per entry; at index 8
				// it uses mask(1), since 8 % 7 is 1.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += length;
			if (position >= block.length()) {
				return count;
			}
			length = block.charAt(position);
			position++;
		}
	}

	/**
	 * Seven values repeating with the character index.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 102;
		case 1:
			return 17;
		case 2:
			return 16;
		case 3:
			return 64;
		case 4:
			return 32;
		case 5:
			return 67;
		default:
			return 45;
		}
	}
	
	static {
		// lookupNames must be filled first because prefix reads from it; the collections are
		// created here so every static method finds them ready.
		lookupNames = decodeStrings();
		prefix = Messages2.getText(lookupNames[7], TextCase.Upper);
		byName = new HashMap<String, Item4>();
		roots = new ArrayList<Item4>();
		allComponents = new ArrayList<Item4>();
	}

}
