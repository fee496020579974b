/*
 * Renders category tree rows as an opaque label whose text shows selection state from the owning
 * tree. A group row counts how many of its leaves are selected and picks a label entry for none,
 * all or some; a leaf row picks one for selected or not. The entry and the row's own text are
 * combined through Messages2. The entries come from the static block, and any exception while
 * rendering leaves the label with the text set so far.
 */
package app.ui;

import java.awt.Component;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class TreeNodeRenderer extends JLabel implements TreeCellRenderer {
	final CategorySelectionTree owner;
	private static final String[] labels;
	
	TreeNodeRenderer(CategorySelectionTree owner) {
		this.owner = owner;
		// A JLabel paints no background unless opaque.
		setOpaque(true);
	}
	
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
			Object o = node.getUserObject();
			// The plain text is set first, so it stays when formatting fails or the object is
			// neither a group nor a leaf.
			setText(o.toString());
			if (o instanceof TreeLabel) {
				TreeLabel label = (TreeLabel) o;
				// The group's leaves come from the shared groups map keyed by the group label.
				List<Leaf> list = (List) CategorySelectionTree.getGroups().get(label);
				String m = describeSelection(CategorySelectionTree.selectedOf(owner), list);
				try {
					setText(Messages2.format(labels[5], m, o.toString()));
					return this;
				} catch (Exception e) {
					throw wrapException(e);
				}
			}
			try {
				if (!(o instanceof Leaf)) {
					return this;
				}
			} catch (Exception e2) {
				throw wrapException(e2);
			}
			Leaf leaf2 = (Leaf) o;
			String m2;
			if (!CategorySelectionTree.selectedOf(owner).contains(leaf2)) {
				m2 = labels[0];
			} else {
				m2 = labels[2];
			}
			setText(Messages2.format(labels[4], m2, o.toString()));
			return this;
		} catch (Exception e3) {
			// errors while rendering leave the label as it is
		}
		return this;
	}
	
	private String describeSelection(Set<Leaf> selected, List<Leaf> leaves) {
		int count = 0;
		for (Leaf leaf : leaves) {
			boolean flag = selected.contains(leaf);
			if (flag) {
				count++;
			}
		}
		// An empty group has a count of zero, so it is treated as none selected before the
		// all-selected test.
		if (count == 0) {
			return labels[1];
		}
		if (count == leaves.size()) {
			return labels[6];
		}
		return labels[3];
	}
	
	private static Exception wrapException(Exception e) {
		return e;
	}
	
	static {
		// decode the stored strings; each chunk is preceded by its length
		String[] arr = new String[7];
		// Chunks are read in turn: the first has length 6, and each later length is the character
		// after the previous chunk, which the offset increment then skips.
		int idx = 0;
		String data = "";
		int dataLen = data.length();
		char chunkLen = 6;
		int offset = -1;
		int keySeed = 63;
		boolean lastBlock = false;
		while (dataLen > 0) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLen).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 82;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 117;
					break;
				}
				// Each character is XORed with the block's seed XOR a mask chosen by its position
				// modulo 7.
				chars[i] = (char) (chars[i] ^ (keySeed ^ mask));
			}
			arr[idx++] = new String(chars).intern();
			offset += chunkLen;
			// When the first block runs out, reading moves to a second block with first chunk
			// length 4 and seed 17; the end of that block stops the loop.
			if (offset < dataLen) {
				chunkLen = data.charAt(offset);
			} else if (lastBlock) {
				break;
			} else {
				// the remaining strings come from a second block with its own key
				data = "";
				dataLen = data.length();
				chunkLen = 4;
				offset = -1;
				keySeed = 17;
				lastBlock = true;
			}
		}
		labels = arr;
	}
}
