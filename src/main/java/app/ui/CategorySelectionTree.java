/*
 * Shows a tree of Leaf values under three group headings and keeps the set of chosen leaves. The
 * static initializer runs first: it fills labels through unpack and decode, creates the three
 * group labels and maps each one to its leaf list. buildTree reads that map through groupNode. The
 * renderer and selection listener each receive this tree and can reach the selection through
 * getSelected or selectedOf, both of which return the live set rather than a copy.
 */
package app.ui;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class CategorySelectionTree extends JTree {
	/**
	 * Owned copy of the caller's set; it is handed out directly, so whoever holds it sees and
	 * makes live changes.
	 */
	private final Set<Leaf> selected;
	private static final String[] labels;
	private static final TreeLabel firstGroup, secondGroup, thirdGroup;
	private static final Map<TreeLabel, List<Leaf>> groups;
	static {
		String[] parts = new String[4];
		// The second call starts writing at the index the first call returned, so its pieces
		// follow on; the array holds four pieces, and indices 0 to 3 are all read below.
		int count = unpack("", 14, 61, parts, 0);
		unpack("", 6, 126, parts, count);
		labels = parts;
		firstGroup = new TreeLabel(labels[3]);
		secondGroup = new TreeLabel(labels[2]);
		thirdGroup = new TreeLabel(labels[0]);
		groups = new HashMap<>();
		groups.put(firstGroup, Leaf.firstLeaves());
		groups.put(secondGroup, Leaf.secondLeaves());
		groups.put(thirdGroup, Leaf.thirdLeaves());
	}
	public CategorySelectionTree(Set<Leaf> selectedSet) {
		// super runs before any instance field is set, so buildTree has to be static and use only
		// static state.
		super(buildTree());
		// Row 0 is the root; expanding it shows the three group nodes, while their leaves stay
		// collapsed.
		expandRow(0);
		setCellRenderer(new TreeNodeRenderer(this));
		addTreeSelectionListener(new TreeEnumSelectionListener(this));
		addTreeWillExpandListener(new ExpandGuard());
		setBackground(Color.WHITE);
		selected = new HashSet<>(selectedSet);
		// An empty starting set is read as no restriction, so every Leaf value starts selected.
		if(selected.isEmpty()) Collections.addAll(selected, Leaf.values());
	}
	private static DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(
				Messages2.textOf(labels[1], TextCase.Sentence));
		rootNode.add(groupNode(firstGroup));
		rootNode.add(groupNode(secondGroup));
		rootNode.add(groupNode(thirdGroup));
		return rootNode;
	}
	private static MutableTreeNode groupNode(TreeLabel label) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(label);
		// Child nodes keep the order of the list that Leaf returns for the group.
		for(Leaf leaf : groups.get(label)) {
			node.add(new DefaultMutableTreeNode(leaf));
		}
		return node;
	}

	public Set<Leaf> getSelected() {
		return selected;
	}

	/**
	 * Splits a packed literal into pieces, each following piece prefixed by its
	 * length, decodes them into out from index count and returns the next free index.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
		// With nothing to split, out is left untouched and count comes back unchanged.
		if (packed.isEmpty()) return count;
		int length = firstLength;
		int pos = 0;
		while(true) {
			// The first piece has the given length; each later piece's length is the char value
			// just before it, which is read and skipped. For example, firstLength 3 over 3 chars,
			// then a char of value 2, then 2 chars yields two pieces and returns count + 2.
			out[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			// The loop stops once pos reaches or passes the end; a length prefix that runs past
			// the end makes substring throw.
			if(pos >= packed.length()) return count;
			length = packed.charAt(pos);
			pos++;
		}
	}
	/** Reverses the XOR scrambling of a string literal. */
	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int mask;
			// The mask cycles every 7 positions and is XORed with the key, so the same key and
			// position give the same value, and applying it twice restores the text.
			switch(i % 7) {
			case 0: mask = 1; break;
			case 1: mask = 16; break;
			case 2: mask = 30; break;
			case 3: mask = 127; break;
			case 4: mask = 28; break;
			case 5: mask = 91; break;
			default: mask = 74; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Gives package classes the same live set as getSelected.
	 */
	static Set<Leaf> selectedOf(CategorySelectionTree tree) {
		return tree.selected;
	}

	static Map<TreeLabel, List<Leaf>> getGroups() {
		return groups;
	}
}
