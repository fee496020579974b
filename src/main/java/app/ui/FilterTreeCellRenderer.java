package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class FilterTreeCellRenderer implements TreeCellRenderer {

	private JLabel leafLabel;

	private JCheckBox checkbox;

	final FilterTree owner;

	private static final String[] STRINGS;

	// the strings are stored in packed, xor-encoded parts and decoded once at class load
	static {
		String[] strings = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0006';
		int index = -1;
		int key = 121;
		boolean secondPack = false;
		while (packedLength > 0) {
			index++;
			String part = packed.substring(index, index + partLength);
			strings[count++] = decode(part, key);
			if ((index += partLength) < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			if (secondPack) {
				break;
			}
			secondPack = true;
			packed = "";
			packedLength = packed.length();
			partLength = '\u0007';
			index = -1;
			key = 107;
		}
		STRINGS = strings;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int i = 0;
		// the first character is always decoded, even for parts shorter than two characters
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 48;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 127;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 97;
				break;
			default:
				mask = 25;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	FilterTreeCellRenderer(FilterTree owner) {
		this.owner = owner;

		leafLabel = new JLabel();
		leafLabel.setOpaque(true);
		leafLabel.setBackground(Color.WHITE);

		checkbox = new JCheckBox();
		checkbox.setOpaque(true);
		checkbox.setBackground(Color.WHITE);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {

		DefaultMutableTreeNode treenode = (DefaultMutableTreeNode) value;
		Object userObject = treenode.getUserObject();

		if (userObject instanceof NodeType) {
			NodeType nodeType = (NodeType) userObject;
			switch (nodeType) {
			case ROOT:
				leafLabel.setText(Messages2.localize(STRINGS[3], TextCase.Sentence));
				return leafLabel;

			case PLANES:
				leafLabel.setText(Messages2.localize(STRINGS[1], TextCase.Sentence));
				return leafLabel;

			case SOURCES:
				leafLabel.setText(Messages2.localize(STRINGS[2], TextCase.Sentence));
				return leafLabel;

			case PHASES:
				leafLabel.setText(Messages2.localize(STRINGS[0], TextCase.Sentence));
				return leafLabel;

			default:
				return leafLabel;
			}
		}

		if (userObject instanceof Group) {
			Group planeNode = (Group) userObject;
			checkbox.setText(planeNode.toString());
			checkbox.setSelected(owner.selected.contains(planeNode));
			return checkbox;
		}

		if (userObject instanceof Tag) {
			Tag source = (Tag) userObject;
			checkbox.setText(source.toString());
			checkbox.setSelected(owner.selected.contains(source));
			return checkbox;
		}

		if (userObject instanceof Person) {
			Person phase = (Person) userObject;
			checkbox.setText(phase.toString());
			checkbox.setSelected(owner.selected.contains(phase));
			return checkbox;
		}

		leafLabel.setText(userObject.toString());
		return leafLabel;
	}
}
