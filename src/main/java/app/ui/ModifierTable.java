package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ModifierTable {

	private final Session owner;

	private long version = Long.MIN_VALUE;
	private long snapshotVersion = Long.MIN_VALUE;

	private Map<Group, Set<Component2>> keyedModifiers = new HashMap<>();
	private Map<Group, Set<Component2>> pendingKeyedModifiers = new HashMap<>();
	private Map<GroupLabelKey, Set<Component2>> pairedModifiers = new HashMap<>();
	private Map<GroupLabelKey, Set<Component2>> pendingPairedModifiers = new HashMap<>();
	// Reused as the lookup key for paired entries; copied before being stored.
	private final GroupLabelKey lookupPair = new GroupLabelKey((KeyTemplate) null);

	public ModifierTable(Session owner) {
		this.owner = owner;
	}

	public void snapshot() {
		snapshotVersion = version;
		pendingKeyedModifiers.clear();
		Iterator<Map.Entry<Group, Set<Component2>>> keyedIter = keyedModifiers.entrySet().iterator();
		while (keyedIter.hasNext()) {
			Map.Entry<Group, Set<Component2>> entry = keyedIter.next();
			Group group = entry.getKey();
			Set<Component2> items = entry.getValue();
			if (items.size() > 0) pendingKeyedModifiers.put(group, new HashSet<>(items));
		}
		pendingPairedModifiers.clear();
		Iterator<Map.Entry<GroupLabelKey, Set<Component2>>> pairedIter = pairedModifiers.entrySet().iterator();
		while (pairedIter.hasNext()) {
			Map.Entry<GroupLabelKey, Set<Component2>> entry = pairedIter.next();
			GroupLabelKey pair = entry.getKey();
			Set<Component2> items = entry.getValue();
			if (items.size() > 0) pendingPairedModifiers.put(new GroupLabelKey(pair), new HashSet<>(items));
		}
	}

	public void commit() {
		version = snapshotVersion;
		keyedModifiers.clear();
		keyedModifiers.putAll(pendingKeyedModifiers);
		pairedModifiers.clear();
		pairedModifiers.putAll(pendingPairedModifiers);
	}

	long getVersion() {
		return version;
	}

	public void add(Group group, Component2 modifier) {
		Set<Component2> set = keyedModifiers.get(group);
		if (set == null) {
			set = new HashSet<>();
			keyedModifiers.put(group, set);
		}
		if (modifier.spec().isExclusive()) {
			set.removeAll(modifier.spec().exclusions());
		}
		set.add(modifier);
		touch();
	}

	public void addPaired(ProjectNode node, Category3 category, Component2 modifier) {
		lookupPair.set(node, category);
		Set<Component2> set = pairedModifiers.get(lookupPair);
		if (set == null) {
			set = new HashSet<>();
			pairedModifiers.put(new GroupLabelKey(lookupPair), set);
		}
		set.add(modifier);
		touch();
	}

	private void touch() {
		version = Clock.now();
	}

	public void remove(Group group, Component2 modifier) {
		Set<Component2> set = keyedModifiers.get(group);
		if (set != null) set.remove(modifier);
		touch();
	}

	public void removePaired(ProjectNode node, Category3 category, Component2 modifier) {
		lookupPair.set(node, category);
		Set<Component2> set = pairedModifiers.get(lookupPair);
		if (set != null) set.remove(modifier);
		touch();
	}

	public boolean contains(Group group, Component2 modifier) {
		if (keyedModifiers.isEmpty()) return false;
		Set<Component2> set = keyedModifiers.get(group);
		return set != null && set.contains(modifier);
	}

	public boolean containsPaired(ProjectNode node, Category3 category, Component2 modifier) {
		if (pairedModifiers.isEmpty()) return false;
		lookupPair.set(node, category);
		Set<Component2> set = pairedModifiers.get(lookupPair);
		return set != null && set.contains(modifier);
	}

	private float multiplier(Group group, Category3 category) {
		if (keyedModifiers.isEmpty()) return 1f;
		Set<Component2> mods = keyedModifiers.get(group);
		if (mods == null || mods.isEmpty()) return 1f;
		float mult = 1f;
		for (Component2 modifier : mods) {
			if (modifier.matches(category)) {
				int pct = modifier.getPercent();
				if (pct <= -100) return 0f;
				mult *= (1f + (float) pct / 100f);
			}
		}
		return mult;
	}

	float multiplierFor(ProjectNode node, Category3 category) {
		if (pairedModifiers.isEmpty()) return multiplier(node.getTarget(), category);
		lookupPair.set(node, category);
		Set<Component2> mods = pairedModifiers.get(lookupPair);
		if (mods == null || mods.isEmpty()) return multiplier(node.getTarget(), category);
		float mult = multiplier(node.getTarget(), category);
		for (Component2 modifier : mods) {
			if (modifier.matches(category)) {
				int pct = modifier.getPercent();
				if (pct <= -100) return 0f;
				mult *= (1f + (float) pct / 100f);
			}
		}
		return mult;
	}

	boolean hasPaired(ProjectNode node, Category3 category) {
		if (pairedModifiers.isEmpty()) return false;
		lookupPair.set(node, category);
		return pairedModifiers.containsKey(lookupPair);
	}

	float multiplierAt(ProjectNode node, int idx) {
		if (keyedModifiers.isEmpty()) return 1f;
		Group group = node.getTarget();
		Set<Component2> mods = keyedModifiers.get(group);
		if (mods == null || mods.isEmpty()) return 1f;
		float mult = 1f;
		for (Component2 modifier : mods) {
			if (modifier.appliesTo(idx)) {
				int pct = modifier.getPercent();
				if (pct <= -100) return 0f;
				mult *= (1f + (float) pct / 100f);
			}
		}
		return mult;
	}

	public int count() {
		int total = 0;
		for (Group group : keyedModifiers.keySet()) {
			total += keyedModifiers.get(group).size();
		}
		return total;
	}

	public void load(Node root) {
		Node container = root.findElement(strings[11]);
		if (container == null) return;
		for (Node child : container.getElementsByName(strings[2])) {
			String entity = child.setAttr(strings[0], (String) null);
			if (entity != null) {
				loadKeyed(entity, child);
			} else {
				String holder = child.setAttr(strings[5], (String) null);
				if (holder != null) {
					loadPaired(holder, child);
				}
			}
		}
	}

	private void loadKeyed(String code, Node child) {
		Group group = owner.findGroup(code);
		if (group == null) return;
		Set<Component2> items = parseIds(child.setAttr(strings[6], (String) null));
		if (items != null && items.size() > 0) {
			keyedModifiers.put(group, items);
		}
	}

	private void loadPaired(String code, Node child) {
		ProjectNode node = owner.getRegistry().findElement(code);
		if (node == null) return;
		String tag = child.setAttr(strings[9], (String) null);
		if (tag == null) return;
		Category3 category = PropertyRegistry.findRule(tag);
		if (category == null) return;
		Set<Component2> items = parseIds(child.setAttr(strings[8], (String) null));
		if (items == null || items.isEmpty()) return;
		GroupLabelKey key = new GroupLabelKey(node, category);
		pairedModifiers.put(key, items);
	}

	public static Set<Component2> parseIds(String text) {
		Set<Component2> items = new HashSet<>();
		String[] parts = StringSplitter.split(text).toArray(new String[0]);
		for (String part : parts) {
			Component2 modifier = EntryFactory.resolveItem(part.trim());
			if (modifier != null) items.add(modifier);
		}
		return items;
	}

	public void save(StreamingXmlWriter out, boolean keySaving) {
		out.startElement(strings[3]);
		Iterator<Map.Entry<Group, Set<Component2>>> keyedIter = keyedModifiers.entrySet().iterator();
		while (keyedIter.hasNext()) {
			Map.Entry<Group, Set<Component2>> entry = keyedIter.next();
			Group group = entry.getKey();
			if (!owner.hasKeySource(group)) continue;
			Set<Component2> items = entry.getValue();
			if (items.size() > 0) {
				out.startElement(strings[4]);
				out.writeAttribute(strings[7], group.text(keySaving));
				out.writeAttribute(strings[6], joinIds(items));
				out.endElement();
			}
		}
		Iterator<Map.Entry<GroupLabelKey, Set<Component2>>> pairedIter = pairedModifiers.entrySet().iterator();
		while (pairedIter.hasNext()) {
			Map.Entry<GroupLabelKey, Set<Component2>> entry = pairedIter.next();
			GroupLabelKey pair = entry.getKey();
			Set<Component2> items = entry.getValue();
			if (items.size() > 0) {
				out.startElement(strings[4]);
				out.writeAttribute(strings[1], GroupLabelKey.group(pair).getDisplayName(keySaving));
				out.writeAttribute(strings[10], GroupLabelKey.label(pair).getName());
				out.writeAttribute(strings[6], joinIds(items));
				out.endElement();
			}
		}
		out.endElementChecked(strings[3]);
	}

	private static String joinIds(Set<Component2> items) {
		StringBuilder builder = new StringBuilder();
		for (Component2 modifier : items) {
			builder.append(modifier.getId()).append(',');
		}
		return builder.toString();
	}

	private static final String[] strings;

	// Decodes the encoded string table: length-prefixed chunks, each XORed with a key and a 7-step mask.
	static {
		String[] decoded = new String[12];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 4;
		boolean lastBlob = false;
		while (blobLength > 0) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 87;
						break;
					case 2:
						mask = 125;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 17;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 77;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u0006';
			pos = -1;
			key = 55;
		}
		strings = decoded;
	}

}
