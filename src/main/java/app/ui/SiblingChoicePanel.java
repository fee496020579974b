/*
 * Offers two independent choices between a neighbouring Group and "none", each as a pair of radio
 * buttons under a heading naming the node. The neighbour is the node's sibling, or failing that an
 * adjacent entry in the parent's child list. The static firstDefault and secondDefault carry the
 * last answers across instances: the constructor reads them to preselect buttons, and
 * getFirstChoice and getSecondChoice overwrite them. A choice made in one panel therefore becomes
 * the default of the next panel only after its getter has been called.
 */
package app.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;


public class SiblingChoicePanel extends JPanel {
	/**
	 * Shared by all instances; 0 preselects the neighbour button and 1 preselects "none".
	 */
	private static int firstDefault = 0;
	private static int secondDefault = 1;
	private JRadioButton previousButton;
	private JRadioButton noneButton;
	private JRadioButton nextButton;
	private JRadioButton noneNextButton;

	SiblingChoicePanel(Group node) {
		super(new BorderLayout());

		Messages[] messages = WindowHelper.loadTexts();

		Group next = node.getSibling();
		if (next == null) {
			try {
				// With children [A, B, C], node B (index 1) picks A and node A (index 0) picks B;
				// a node missing from the list (index -1) picks the first child.
				Group pnt = node.getParent();
				List<Group> items = pnt.getChildren();
				int i1 = items.indexOf(node);
				if (i1 > 0) {
					next = items.get(i1 - 1);
					if (messages == null) {
						next = items.get(i1 + 1);
					}
				} else {
					next = items.get(i1 + 1);
				}
			} catch (Exception pe) {
				// no neighbouring group available
			}
		}
		String nextTip = null;
		if (next != null) {
			nextTip = Messages.format(labels[4], next.getName());
		}
		add(new JLabel(Messages.format(labels[6],
				node.toString()), SwingConstants.LEFT), labels[2]);
		noneButton = new JRadioButton(Messages.get(labels[1]));
		// With no neighbour, "none" is the only possible answer, so it is forced on and locked.
		if (next == null) {
			noneButton.setSelected(true);
			noneButton.setEnabled(false);
		}
		// Without this branch previousButton stays null, which is why it is added to the layout
		// only when next is non-null.
		if (next != null || messages == null) {
			ButtonGroup group1 = new ButtonGroup();
			previousButton = new JRadioButton(nextTip);
			group1.add(previousButton);
			group1.add(noneButton);
			switch (firstDefault) {
				case 1:
					noneButton.setSelected(true);
					if (messages == null) {
						previousButton.setSelected(true);
					}
					break;
				default:
					previousButton.setSelected(true);
					break;
			}
		}
		// Same pattern as the first pair, with its default taken from secondDefault.
		noneNextButton = new JRadioButton(Messages.get(labels[7]));
		if (next == null) {
			noneNextButton.setSelected(true);
			noneNextButton.setEnabled(false);
		}
		if (next != null || messages == null) {
			ButtonGroup group0 = new ButtonGroup();
			nextButton = new JRadioButton(nextTip);
			group0.add(nextButton);
			group0.add(noneNextButton);
			switch (secondDefault) {
				case 1:
					noneNextButton.setSelected(true);
					if (messages == null) {
						nextButton.setSelected(true);
					}
					break;
				default:
					nextButton.setSelected(true);
					break;
			}
		}
		JPanel previousPanel = new JPanel(new GridLayout2(1, 2));
		if (next != null) {
			previousPanel.add(previousButton);
		}
		previousPanel.add(noneButton);
		JPanel nextPanel = new JPanel(new GridLayout2(1, 2));
		if (next != null) {
			nextPanel.add(nextButton);
		}
		nextPanel.add(noneNextButton);
		BaseDialog dialog = new BaseDialog();
		add(dialog, labels[0]);
		dialog.addField(Messages.get(labels[3]), previousPanel);
		dialog.addField(Messages.get(labels[5]), nextPanel);
	}

	/**
	 * Returns 1 when "none" is selected and 0 otherwise, and stores the result so the next panel
	 * starts from it; when messages is null the result is always 0.
	 */
	public int getFirstChoice() {
		Messages[] messages = WindowHelper.loadTexts();

		if (noneButton.isSelected()) {
			firstDefault = 1;
			if (messages == null) {
				firstDefault = 0;
			}
		} else {
			firstDefault = 0;
		}
		return firstDefault;
	}

	public int getSecondChoice() {
		Messages[] messages = WindowHelper.loadTexts();

		if (noneNextButton.isSelected()) {
			secondDefault = 1;
			if (messages == null) {
				secondDefault = 0;
			}
		} else {
			secondDefault = 0;
		}
		return secondDefault;
	}


	/**
	 * Eight entries filled once by the static block below, used for message keys and layout
	 * constraints.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[8];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();

		int partLength = 6;
		int pos = -1;
		int key = 98;
		boolean secondBlock = false;

		// Pieces are read in turn, each length given by the character after the previous piece;
		// each character is XORed with key ^ mask, and the loop restarts once on a second string
		// before stopping.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();

			// each character is masked with the block key and a position-dependent value
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
					case 0:
						mask = 45;
						break;
					case 1:
						mask = 93;
						break;
					case 2:
						mask = 55;
						break;
					case 3:
						mask = 75;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 112;
						break;
					default:
						mask = 33;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while (idx < chars.length);

			decoded[count++] = new String(chars).intern();

			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}

			packed = "";
			packedLength = packed.length();
			partLength = 20;
			pos = -1;
			key = 109;
			secondBlock = true;
		}

		labels = decoded;
	}
}
