package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccessIndex {

	private final Session context;

	private final GroupTree defaultPages;

	private final Map<Group4, GroupTree> pagesByKey;

	private static final String[] strings;

	static {
		// Decodes the string table: two runs of length-prefixed, XOR-masked parts
		String[] values = new String[12];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0004';
		int index = -1;
		int mask = 50;
		boolean lastRun = false;
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int salt;
				switch (pos % 7) {
					case 0:
						salt = 40;
						break;
					case 1:
						salt = 124;
						break;
					case 2:
						salt = 122;
						break;
					case 3:
						salt = 53;
						break;
					case 4:
						salt = 23;
						break;
					case 5:
						salt = 15;
						break;
					default:
						salt = 12;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
				pos++;
			} while (pos < chars.length);
			values[count++] = new String(chars).intern();
			index += partLength;
			if (index < dataLength) {
				partLength = data.charAt(index);
				continue;
			}
			if (lastRun) break;
			data = "";
			dataLength = data.length();
			partLength = '\u0005';
			index = -1;
			mask = 58;
			lastRun = true;
		}
		strings = values;
	}
	
	public AccessIndex(Session context) {
		this.context = context;
		defaultPages = new GroupTree(context);
		pagesByKey = new HashMap<Group4, GroupTree>();
	}

	public void addPage(GroupNode page) {
		defaultPages.add(page);
	}

	public void addPageFor(Group4 book, GroupNode page) {
		if (book == null) {
			addPage(page);
			return;
		}
		GroupTree tree = pagesByKey.get(book);
		if (tree == null) {
			tree = new GroupTree(context);
			pagesByKey.put(book, tree);
		}
		tree.add(page);
	}

	public Collection<GroupNode> getPages() {
		return defaultPages.getAll();
	}

	public Collection<GroupNode> getPagesFor(Group4 book) {
		GroupTree tree = pagesByKey.get(book);
		if (tree == null) return Collections.emptyList();
		return tree.getAll();
	}

	public GroupNode getPage(String lexicon) {
		return defaultPages.find(lexicon);
	}

	/** The named page as a filter on catalogue entries, or null if there is no such page. */
	public ModuleFilter lookup(String name) {
		GroupNode page = getPage(name);
		if (page == null) return null;
		return page::accepts;
	}

	public GroupNode getPageFor(Group4 book, String lexicon) {
		if (book == null) return getPage(lexicon);
		GroupTree tree = pagesByKey.get(book);
		if (tree == null) return null;
		return tree.find(lexicon);
	}

	public Collection<Group4> getKeys() {
		return pagesByKey.keySet();
	}

	public void save(StreamingXmlWriter writer) {
		writer.startElement(strings[1]);
		Collection<GroupNode> defaultGroups = getPages();
		if (!defaultGroups.isEmpty()) {
			writer.startElement(strings[5]);
			for (GroupNode group : defaultGroups) {
				group.save(writer);
			}
			writer.endElementChecked(strings[5]);
		}
		for (Map.Entry<Group4, GroupTree> entry : pagesByKey.entrySet()) {
			Group4 book = entry.getKey();
			Collection<GroupNode> groups = entry.getValue().getAll();
			writer.startElement(strings[6]);
			writer.writeAttribute(strings[11], book.getName());
			for (GroupNode group : groups) {
				group.save(writer);
			}
			writer.endElementChecked(strings[6]);
		}
		writer.endElementChecked(strings[1]);
	}

	public void load(Node tag) {
		Node accessTag = tag.findElement(strings[4]);
		if (accessTag == null) return;
		Node defaultTag = accessTag.findElement(strings[8]);
		if (defaultTag != null) {
			for (Node pageTag : defaultTag.getElementsByName(strings[10])) {
				String name = pageTag.getAttr(strings[7]);
				if (name == null || name.length() == 0) continue;
				GroupNode page = new GroupNode(name, context);
				addPage(page);
				page.load(pageTag);
			}
		}
		for (Node bookTag : accessTag.getElementsByName(strings[3])) {
			String bookName = bookTag.setAttr(strings[0], "");
			Group4 key = context.lookupSource(bookName);
			if (key == null) continue;
			for (Node pageTag : bookTag.getElementsByName(strings[9])) {
				String name = pageTag.getAttr(strings[2]);
				if (name == null || name.length() == 0) continue;
				GroupNode page = new GroupNode(name, context);
				addPageFor(key, page);
				page.load(pageTag);
			}
		}
	}

}
