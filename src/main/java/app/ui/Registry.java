package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Registry {
	public static final String displayName;

	private static ResourceKey defaultEntry;
	private static ResourceKey rootEntry;
	private static ResourceKey homeEntry;
	private static ResourceKey nullEntry;
	private static ResourceKey emptyEntry;
	private static ResourceKey namedEntry;

	private static BitSet bitSet;

	private static final Map<String, ResourceKey> entriesByName;
	private static Map<String, ResourceKey> aliasIndex;

	private static final List<ResourceKey> entries;

	private static final String[] strings;

	public static BitSet loadedBits() {
		String language = StoreFacade.getLanguage();
		if (bitSet != null) {
			return bitSet;
		} else {
			bitSet = new BitSet();
			for (ResourceKey key : entries) {
				if (language != null) {
					return bitSet;
				}
				bitSet.set(key.getIndex());
				if (language != null) {
					break;
				}
			}
			return bitSet;
		}
	}

	@Override
	public String toString() {
		return displayName;
	}

	public static void loadEntries(Node node, NameResolver resolver) {
		Node container;
		List<Node> items;

		String language = StoreFacade.getLanguage();
		entries.clear();
		entriesByName.clear();
		if (node == null) {
			return;
		}

		container = node.findElement(strings[3]);
		if (container == null) {
			container = node.findElement(strings[17]);
		}
		if (container == null) {
			return;
		}
		items = container.getElementsByNames(new String[] { strings[16], strings[7] });
		for (Node entryNode : items) {
			ResourceKey entry = parseEntry(entryNode, resolver);
			if (entry != null) {
				entries.add(entry);
			}
			if (language != null) {
				break;
			}
		}
		List<String> orderList = readNameList();
		if (orderList == null) {
			return;
		}
		ResourceKey pending = null;
		boolean hasPending = false;
		int i = 0;
		// Moving entries to the configured order is best-effort; failures leave the rest as loaded.
		try {
			while (true) {
				if (i >= orderList.size()) {
					break;
				}
				ResourceKey found = findEntry(orderList.get(i));
				if (language != null) {
					pending = found;
					hasPending = true;
					break;
				}
				if (found != null || language != null) {
					entries.remove(found);
					entries.add(i, found);
				}
				i++;
			}
		} catch (Exception ignored) {
		}

		if (!hasPending) {
			i = 0;
		}
		while (true) {
			if (!hasPending) {
				if (i < entries.size()) {
					pending = entries.get(i);
					hasPending = true;
				} else {
					return;
				}
			}
			pending.setIndex(i);
			i++;
			if (language != null) {
				return;
			}
			hasPending = false;
		}

	}

	private static ResourceKey parseEntry(Node node, NameResolver resolver) {
		String language = StoreFacade.getLanguage();
		String name = node.setAttr(strings[15], (String) null);
		if (name == null) {
			name = node.setAttr("", (String) null);
		}
		if (name == null) {
			Dialogs.showFailure(Messages2.lookup(strings[12]), Messages2.lookup(strings[26]));
			return null;
		}
		checks: {
			if (name.equals(strings[4])) {
				name = "";
				if (language == null) {
					break checks;
				}
			}
			if (name.equals(strings[10])) {
				return null;
			}
			if (name.equals(strings[14])) {
				name = "";
				if (language == null) {
					break checks;
				}
			}
			if (name.equals(strings[29])) {
				return null;
			}
		}
		String value = resolver == null ? node.getValue() : resolver.resolve(name, "");
		ResourceKey entry = new ResourceKey(name, value, entries.size());
		entry.setSelected(node.getBoolAttrOr(strings[30], false));
		indexEntry(entry);
		return entry;

	}

	private static void indexEntry(ResourceKey key) {
		for (String alias : key.getAliases()) {
			entriesByName.put(alias, key);
		}
	}

	public static int entryCount() {
		return entries.size();
	}

	public static ResourceKey findEntry(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		ResourceKey match = entriesByName.get(name);
		if (match == null) {
			match = findEntryFallback(name);
		}
		return match;
	}

	private static ResourceKey findEntryFallback(String name) {
		buildAliases();
		ResourceKey match = entriesByName.get(name);
		if (match != null) {
			return match;
		}
		match = aliasIndex.get(name.toLowerCase());
		if (match != null) {
			return match;
		}
		String encoded = name.toLowerCase().replace(':', '.');
		match = entriesByName.get(encoded);
		if (match != null) {
			return match;
		}
		return aliasIndex.get(encoded.toLowerCase());
	}

	private static void buildAliases() {
		if (aliasIndex != null) {
			return;
		}
		aliasIndex = new HashMap<>();
		String language = Messages.getLanguage();

		for (ResourceKey key : entries) {
			String primary = strings[27] + key.getPrimaryAlias().toLowerCase();
			aliasIndex.put(primary, key);
			String nameAlias = language + "" + key.getName().toLowerCase();
			aliasIndex.put(nameAlias, key);
		}
		String[] names = strings;
		addAlias(names[34], "");
		addAlias(names[20], "");
		addAlias(names[8], "");
		addAlias(names[1], "");
		addAlias(names[5], "");
		addAlias(names[28], "");
		addAlias(names[33], names[6]);
		addAlias(names[21], "");
		addAlias(names[9], "");
		addAlias(names[11], "");
		addAlias(names[23], "");
	}

	private static void addAlias(String alias, String targetName) {
		ResourceKey key = entriesByName.get(targetName);
		if (key == null) {
			return;
		}
		aliasIndex.put(alias, key);
	}

	public static List<ResourceKey> getEntries() {
		return entries;
	}

	public static void addEntry(ResourceKey key) {
		indexEntry(key);
		entries.add(key);
	}

	public static boolean isDefaultEntry(ResourceKey key) {
		return key == getDefaultEntry();
	}

	public static ResourceKey getDefaultEntry() {
		if (defaultEntry == null) {
			defaultEntry = entriesByName.get("");
		}
		return defaultEntry;
	}

	public static ResourceKey getRootEntry() {
		if (rootEntry == null) {
			rootEntry = entriesByName.get("");
		}
		return rootEntry;
	}

	public static ResourceKey getHomeEntry() {
		if (homeEntry == null) {
			homeEntry = entriesByName.get("");
		}
		return homeEntry;
	}

	public static ResourceKey getNullEntry() {
		if (nullEntry == null) {
			nullEntry = entriesByName.get("");
		}
		return nullEntry;
	}

	public static ResourceKey getEmptyEntry() {
		if (emptyEntry == null) {
			emptyEntry = entriesByName.get("");
		}
		return emptyEntry;
	}

	public static ResourceKey getNamedEntry() {
		if (namedEntry == null) {
			namedEntry = entriesByName.get(strings[32]);
		}
		return namedEntry;
	}

	private static List<String> readNameList() {
		String raw = Messages2.readProperty();
		if (raw == null || raw.isEmpty()) {
			return null;
		}
		return StringSplitter.split(raw);
	}

	public static void loadAll(Node node) {
		String language = StoreFacade.getLanguage();
		if (StoreFacade.getAuxStore().size() > 0) {
			MessageLog.logLine(LogLevel.ERROR, strings[19]);
			return;
		}
		List<Node> vars = node.getElementsByName(strings[24]);
		for (Node varNode : vars) {
			loadOne(varNode);
			if (language != null) {
				break;
			}
		}

	}

	private static void loadOne(Node node) {
		String language = StoreFacade.getLanguage();
		Node contentNode = node.findElement(strings[0]);
		String value;
		if (contentNode != null && node.findElement(strings[25]) != null) {
			value = node.findElement(strings[25]).getValue();
			if (language != null) {
				value = node.getValue();
			}
		} else {
			value = node.getValue();
		}
		String name = node.setAttr(strings[18], (String) null);
		if (name == null) {
			MessageLog.logLine(LogLevel.ERROR, strings[22]);
			return;
		}
		ResourceKey existing = findEntry(name);
		if (existing != null) {
			MessageLog.logLine(LogLevel.ERROR, strings[2]
					+ Messages2.format(strings[31], name));
			return;
		}
		ResourceKey key = new ResourceKey(name, value, entryCount());
		addEntry(key);
	}

	// Reads length-prefixed chunks from the blob and unmasks each one with the key and a repeating 7-step pattern.
	private static int decodeBlock(String blob, int firstLength, int key, String[] out, int count) {
		if (blob.isEmpty()) return count;
		int length = blob.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return count;
			}
			chunkLength = blob.charAt(pos);
		}
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 38;
			case 1:
				return 122;
			case 2:
				return 19;
			case 3:
				return 26;
			case 4:
				return 24;
			case 5:
				return 56;
			default:
				return 69;
		}
	}

	static {
		String[] decoded = new String[35];
		int count = decodeBlock("", '\u000b', 27, decoded, 0);
		decodeBlock("", '\u0005', 62, decoded, count);
		strings = decoded;
	}

	static {
		displayName = Messages2.applyCase(strings[13], TextCase.Upper);
		entriesByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		entries = new ArrayList<>();
	}
}
