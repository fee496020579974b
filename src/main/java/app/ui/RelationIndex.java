/*
 * Keeps a two-way index of named relations. addRelation files each pair under both names, and
 * getRelated reads only the forward direction. loadRelations fills the index from the relation
 * list of a node tree.
 */
package app.ui;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RelationIndex {
	private final Map<String, Set<String>> forward = new HashMap<>();
	private final Map<String, Set<String>> backward = new HashMap<>();
	private static final String[] strings;

	// Decodes the string table in two passes, each with its own key.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int length = data.length();
		int segmentLength = 2;
		int key = 126;
		boolean lastPass = false;
		int pos = -1;
		while (length > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 34;
						break;
					case 1:
						mask = 108;
						break;
					case 2:
						mask = 114;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 82;
						break;
					case 5:
						mask = 77;
						break;
					default:
						mask = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < length) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			data = "";
			length = data.length();
			segmentLength = 18;
			key = 73;
			lastPass = true;
			pos = -1;
		}
		strings = decoded;
	}

	public void addRelation(String right, String left) {
		// Sets drop duplicate pairs; forward maps right to left and backward maps left to right.
		this.forward.computeIfAbsent(right, key -> new HashSet<>()).add(left);
		this.backward.computeIfAbsent(left, key -> new HashSet<>()).add(right);
	}

	public Set<String> getRelated(String name) {
		// Returns the stored set itself, or an immutable empty set for an unknown name.
		return this.forward.getOrDefault(name, Collections.emptySet());
	}

	/**
	 * Returns without change when the list element is missing.
	 */
	public void loadRelations(Node root) {
		String[] refs = ColumnNames.getResources();
		Node list = root.findElement(strings[2]);
		if (list == null) {
			return;
		}

		for (Node n : list.getElementsByName(strings[0])) {
			String one = n.getAttr(strings[1]);
			// && binds tighter than ||, so a null attribute always skips the node, but an empty
			// one skips it only when resources are present.
			if (one == null || one.isEmpty() && refs != null) {
				continue;
			}

			String two = n.getAttr(strings[3]);
			if (two == null || two.isEmpty() && refs != null) {
				continue;
			}
			this.addRelation(one, two);
			// Without resources, the loop stops after the first added pair.
			if (refs == null) {
				break;
			}
		}

	}
}
