/*
 * Builds a static registry of Category3 rules from Node elements and records a PropertyHolder
 * binding under each rule name. load picks one of two readers from an attribute that defaults to
 * 2: mode 2 reads rule elements with labels, matchers, styles, tags and bindings. Any other mode
 * reads nested elements under an optional parent and creates implicit categories. Both paths go
 * through register, which indexes each rule, attaches it to its parent or to the root list, and
 * discards the flattened list so getRules rebuilds it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyRegistry {

	public static final String prefix;

	/**
	 * Name to rule; register replaces an entry that has the same name.
	 */
	private static final Map<String, Category3> rulesByName;
	/**
	 * Filled only by loadRule; a later element with the same name replaces the earlier binding.
	 */
	private static final Map<String, PropertyHolder> bindingsByName;
	private static final List<Category3> rootRules;
	/**
	 * Not final because null means stale; getRules rebuilds it on demand.
	 */
	private static List<Category3> allRules;
	private static final String[] lookupNames;

	static {
		// lookupNames must come first, since prefix reads from it.
		lookupNames = decodeStrings();
		prefix = Messages2.getText(lookupNames[11], TextCase.Upper);
		rulesByName = new HashMap<String, Category3>();
		bindingsByName = new HashMap<String, PropertyHolder>();
		rootRules = new ArrayList<Category3>();
	}
	
	public static Category3 findRule(String value) {
		if (value == null) {
			return null;
		}
		value = value.trim();
		if (value.length() == 0) {
			return null;
		}
		return rulesByName.get(value);
	}
	
	/**
	 * Null or blank ids return a new holder with every field null, while an id with no recorded
	 * binding returns null, so callers must handle both outcomes.
	 */
	public static PropertyHolder findBinding(String id) {
		if (id == null) {
			return new PropertyHolder(null, null);
		}
		id = id.trim();
		if (id.isEmpty()) {
			return new PropertyHolder(null, null);
		}
		return bindingsByName.get(id);
	}
	
	/**
	 * Flattens the root rules through collectInto only when the cache was discarded by register.
	 */
	public static List<Category3> getRules() {
		if (allRules == null) {
			allRules = new ArrayList<Category3>();
			for (Category3 root : rootRules) {
				root.collectInto(allRules);
			}
		}
		return allRules;
	}
	
	/**
	 * Changes to the tree invalidate allRules, so the next getRules call includes the new rule.
	 */
	private static void register(Category3 rule) {
		Category3 parent = rule.getParent();
		
		rulesByName.put(rule.getName(), rule);
		if (parent == null) {
			rootRules.add(rule);
		}else{
			parent.addChild(rule);
			}
		allRules = null;
	}
	
	public static void load(String source, Node root) {
		// A missing attribute reads as 2, so the default path is loadChildren.
		int mode = root.getIntAttr(lookupNames[8], 2);
		if (mode == 2) {
			loadChildren(source, root);
		}else{
			loadRoots(root);
		}
	}
	
	/**
	 * Children whose element name matches one table entry, ignoring case, become top-level rules;
	 * the others are logged through logIssue and skipped.
	 */
	private static void loadChildren(String source, Node root) {
		for (Node child : root.childNodes()) {
			if (child.getName().equalsIgnoreCase(lookupNames[16])) {
				loadRule(source, child, null);
			}else{
				MessageLog.logIssue(source, child);
			}
		}
	}

	/**
	 * Nodes with the skip flag set return at once, and a node without a name is logged; either way
	 * its nested rules are skipped too.
	 */
	private static void loadRule(String source, Node node, Category3 parent) {
		if (node.getBoolAttrOr(lookupNames[14], false)) {
			return;
		}
		
		String name = node.getAttr(lookupNames[9]);
		if (name == null) {
			MessageLog.logIssue(source, node);
			return;
		}
		
		// A leading dot makes the name relative to the parent rule
		if ((name.charAt(0) == '.') && (parent != null)) {
			// With parent "a" and name ".b", the stored name becomes "a.b".
			name = parent.getName() + name;
		}
		String labelValue = node.getValue();

		// An existing rule of the same name only gets its label updated; otherwise a new rule is
		// created under parent and registered. Matchers, styles, tags and description are applied
		// in both cases.
		Category3 rule = findRule(name);
		if (rule != null) {
			rule.setLabel(labelValue);
		}else{
			rule = new Category3(name, labelValue, parent);
			register(rule);
		}
		
		RuleMatcher.load(rule.getMatchers(), node);
		StyleHint.load(rule.getStyles(), node);
		
		rule.addTag(node.getAttr(lookupNames[18]));
		rule.addTag(node.getAttr(lookupNames[15]));
		rule.setDescription(node.getAttr(lookupNames[22]));
		
		// A binding is recorded on every visit, replacing any earlier one for this name.
		PropertyHolder binding = new PropertyHolder(node.getAttr(lookupNames[1]), node.getAttr(lookupNames[10]));
		bindingsByName.put(name, binding);

		List<Node> children = node.childNodes();
		// Nested rules are loaded with this rule as parent, so relative names build on its full
		// name.
		for (Node child : children) {
			if (child.getName().equalsIgnoreCase(lookupNames[2])) {
				loadRule(source, child, rule);
			}else{
				MessageLog.logIssue(source, child);
				}
		}
	}
	
	/**
	 * The parent name is optional. When it is given but unknown, an implicit placeholder with an
	 * empty label is registered so bindings can attach to it; without one, parent stays null and
	 * top-level bindings become root rules.
	 */
	private static void loadRoots(Node root) {
		String parentName = root.setAttr(lookupNames[4], null);
		Category3 parent = findRule(parentName);
		if (parentName != null && parentName.length() > 0 && parent == null) {
			parent = new Category3(parentName, "", null);
			parent.markImplicit();
			register(parent);
		}
		
		for (Node child : root.getElementsByName(lookupNames[2])) {
			loadBinding(parent, child);
		}
	}

	private static void loadBinding(Category3 parent, Node node) {
		if (node.getBoolAttrOr(lookupNames[7], false)) {
			return;
		}
		
		String labelValue;
		// The nested element's value is used only when both elements are present; otherwise the
		// node's own value is the label.
		if (node.findElement(lookupNames[5]) != null && node.findElement(lookupNames[21]) != null) {
			labelValue = node.findElement(lookupNames[21]).getValue();
		}else{
			labelValue = node.getValue();
			}
		
		String name = node.setAttr(lookupNames[6], null);
		// A missing name logs an error and skips this node with all of its nested elements.
		if (name == null) {
			MessageLog.logLine(LogLevel.ERROR, lookupNames[3]);
			return;
		}
		String fullName = name;
		if (name.startsWith("") && (parent != null)) {
			fullName = parent.getName() + name;
		}
		
		Category3 category = findRule(fullName);
		// An existing category is reused without relabelling; a warning is logged unless the kind
		// attribute matches a table entry, ignoring case.
		if (category != null) {
			String kind = node.setAttr(lookupNames[19], "");
			if (!lookupNames[17].equalsIgnoreCase(kind)) {
				MessageLog.logLine(LogLevel.WARNING, lookupNames[12] + Messages2.format(lookupNames[0], name));
			}
		}else{
			// A new category inherits its parent's description and is marked implicit before it is
			// registered.
			category = new Category3(fullName, labelValue, parent);
			if (parent != null) {
				category.setDescription(parent.getDescription());
			}

			category.markImplicit();
			register(category);
		}
		
		category.addTag(node.getAttr(lookupNames[20]));
		category.addTag(node.getAttr(lookupNames[13]));
		
		// Nested bindings recurse with this category as parent, so their names build on fullName.
		for (Node child : node.getElementsByName(lookupNames[2])) {
			loadBinding(category, child);
		}
	}

	// Decodes the obfuscated string table used for element and attribute names.
	private static String[] decodeStrings() {
		// Same two-block scheme as in DependencyRegistry, filling a 23-entry table.
		String[] table = new String[23];
		int count = decodeBlock(table, 0, "", 23, 72);
		decodeBlock(table, count, "", 11, 22);
		return table;
	}

	// Each entry after the first is prefixed by a character holding its length.
	private static int decodeBlock(String[] table, int count, String block, int length, int key) {
		if (block.isEmpty()) return count;
		int position = 0;
		while (true) {
			// The first length comes from the parameter and each later one from the character
			// before its entry.
			char[] chars = block.substring(position, position + length).toCharArray();
			int index = 0;
			do {
				// The index restarts per entry; index 9 uses mask(2), since 9 % 7 is 2.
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
	 * Seven values repeating with the character index, distinct from DependencyRegistry's.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 52;
		case 1:
			return 114;
		case 2:
			return 38;
		case 3:
			return 3;
		case 4:
			return 125;
		case 5:
			return 90;
		default:
			return 64;
		}
	}

}
