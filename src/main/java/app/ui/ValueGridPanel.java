/*
 * Lays out a grid with one row per registry entry that the session accepts: a name label, one
 * checkbox per threshold value and a numeric field, followed by a row holding a wrapped note area.
 * actionPerformed keeps each row's checkboxes and field in step: typing a value checks the box
 * whose threshold matches it, and checking a box writes its threshold into the field. Components
 * are created for every entry, so getValues reports one value per entry, shown or not.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class ValueGridPanel extends JPanel implements ActionListener {

	private final boolean readOnly;
	private final JTextArea noteArea;
	private JCheckBox[][] checkBoxes;
	private JTextField[] valueFields;
	private static String[] labels;
	private static int[] thresholds;
	private static final Border noteBorder = BorderFactory.createLineBorder(Color.BLACK, 1);
	
	private static final String[] texts;

	static {
		// The second unpack starts at the count returned by the first, so both packed strings fill
		// one 13-slot table back to back.
		String[] decoded = new String[13];
		int count = unpack("", 8, 3, decoded, 0);
		unpack("", 13, 77, decoded, count);
		texts = decoded;
		// Six thresholds give six checkbox columns; labels holds one caption per threshold, and
		// the first caption is empty.
		thresholds = new int[] { 0, 1, 10, 50, 90, 100 };
		labels = new String[] {
			"",
			labelPrefix(texts[6]),
			labelPrefix(texts[4]),
			labelPrefix(texts[9]),
			labelPrefix(texts[12]),
			labelPrefix(texts[0]),
		};
	}

	// reads the length-prefixed, XOR-masked entries of a packed string into target from index start
	private static int unpack(String packed, int firstLength, int key, String[] target, int start) {
		if (packed.isEmpty()) return start;
		int count = start;
		int length = firstLength;
		int pos = -1;
		// Each entry's length is read from the character just before it; only the first length
		// comes from firstLength. Example with firstLength 3: entry one is chars 0-2, char 3 holds
		// 2, entry two is chars 4-5, pos reaches 6 and, if that is the end, the method returns
		// start + 2, the next free slot.
		while (true) {
			pos++;
			target[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
		}
	}

	private static String decode(String part, int key) {
		int[] mask = { 48, 116, 13, 1, 36, 124, 84 };
		char[] chars = part.toCharArray();
		int i = 0;
		do {
			chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	ValueGridPanel(Session session, Connector connector) {
		readOnly = Edition.isUnlicensed();

		JTextField ref = new JTextField(texts[8]);

		// one column for the names, one per threshold and one for the value field;
		// the second to last column gets the width of the sample field
		double[] widths = new double[1 + thresholds.length + 1];
		Arrays.fill(widths, -2.0);
		widths[widths.length - 2] = ref.getPreferredSize().getWidth();

		List<ResourceKey> keys = Registry.getEntries();

		double[] heights = new double[0];

		RowLayout rowLayout = new RowLayout(widths, heights);
		rowLayout.setHgap(5);
		rowLayout.setVgap(2);

		setLayout(rowLayout);

		int rowIndex = 0;

		// Both arrays are indexed by key.getIndex(), so each index must be distinct and below the
		// number of entries.
		checkBoxes = new JCheckBox[keys.size()][labels.length];
		valueFields = new JTextField[keys.size()];

		for (ResourceKey key : keys) {
			int index = key.getIndex();
			int averageValue = connector.thresholdIndex(key);

			for (int i = 0; i < thresholds.length; i++) {
				checkBoxes[index][i] = new JCheckBox(labels[i]);
				checkBoxes[index][i].addActionListener(this);
			}

			JTextField field = new JTextField(4);
			valueFields[index] = field;
			Dimension preferred = valueFields[index].getMinimumSize();
			field.setPreferredSize(preferred);
			field.setMaximumSize(preferred);
			field.setHorizontalAlignment(SwingConstants.RIGHT);

			// setSelected fires no action events, so setting the initial state here does not
			// re-enter actionPerformed.
			updateRow(index, averageValue); // initialize checkboxes and field for this factor

			field.setEditable(!readOnly);
			field.addActionListener(this);

			// Only entries for which the session call returns true get a visible row; rowIndex
			// counts visible rows and can lag behind the entry index.
			if (session.removeItem(key)) {
				rowLayout.setRowSize(rowIndex, -2.0);

				JLabel label = new JLabel(key.getName());
				add(label, texts[3] + rowIndex);

				for (int i = 0; i < thresholds.length; i++) {
					add(checkBoxes[index][i], Messages2.format(texts[2], 1 + i, rowIndex));
				}

				add(valueFields[index], Messages2.format(texts[7],
						1 + thresholds.length, rowIndex));

				rowIndex++;
			}
		}

		noteArea = new JTextArea(5, 40);
		noteArea.setText(connector.getNote());
		noteArea.setBorder(noteBorder);

		noteArea.setEditable(!readOnly);
		noteArea.setLineWrap(true);
		noteArea.setWrapStyleWord(true);

		rowLayout.setRowSize(rowIndex, -2.0);

		add(new JLabel(Messages2.translate(texts[1])), texts[10] + rowIndex);
		add(new JScrollPane(noteArea),
				Messages2.format(texts[11],
						rowIndex, 1 + thresholds.length, rowIndex));

		setBorder(new EmptyBorder(2, 2, 2, 2));
	}

	private static String labelPrefix(String translationKey) {
		String value = Messages2.translate(translationKey);
		if (value == null) return null;
		
		// Example: a translation with a dash before a description yields the trimmed text before
		// the dash; one without a dash yields its first letter in upper case.
		int end = value.indexOf('-');
		if (end < 0) {
			return value.substring(0, 1).toUpperCase();
		} else {
			return value.substring(0, end).trim();
		}
	}

	int[] getValues() {
		int[] result = new int[valueFields.length];

		for (int i = 0; i < result.length; i++) {
			result[i] = parseValue(valueFields[i]);
		}

		return result;
	}
	
	String getNoteText() {
		return noteArea.getText();
	}

	// reads the leading digits of the field, clamped to 0..100; 100 if there are none
	private int parseValue(JTextField field) {
		try {
			String text = field.getText().trim();
			String value = "";
			for (char c : text.toCharArray()) {
				if (!Character.isDigit(c)) {
					break;
				}
				value = value + c;
			}
			// Too many digits overflow parseInt, which throws, so such input also yields 100; an
			// input of 250 is clamped to 100.
			return Math.max(0, Math.min(Integer.parseInt(value), 100));
		} catch (Exception e) {
			return 100;
		}
	}

	private void updateRow(int row, int value) {
		// update checkboxes:
		for (int index = 0; index < thresholds.length; index++) {
			// Only an exact match is checked: a value such as 45 leaves every box in the row
			// unchecked.
			if (thresholds[index] == value) {
				checkBoxes[row][index].setSelected(true);
			} else {
				checkBoxes[row][index].setSelected(false);
			}
		}

		// update field:
		valueFields[row].setText(Messages2.format(texts[5], value));
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JTextField) {
			onFieldEdited((JTextField) evt.getSource());
		}
		if (evt.getSource() instanceof JCheckBox) {
			onCheckBoxClicked((JCheckBox) evt.getSource());
		}
	}

	private void onFieldEdited(JTextField field) {
		// Rewriting the field through updateRow normalizes it, so 150 becomes 100 and checks the
		// last box.
		int value = parseValue(field);

		for (int row = 0; row < valueFields.length; row++) {
			if (valueFields[row] == field) {
				updateRow(row, value);
				return;
			}
		}
	}

	private void onCheckBoxClicked(JCheckBox checkBox) {
		checkBoxLoop:
		for (int row = 0; row < checkBoxes.length; row++) {
			for (int col = 0; col < thresholds.length; col++) {
				if (checkBoxes[row][col] == checkBox) {
					// Checking a box sets the row to its threshold and unchecks the others;
					// unchecking changes nothing, which leaves the row with no box checked. The
					// labeled break ends both loops at the first match.
					if (checkBox.isSelected()) {
						updateRow(row, thresholds[col]);
					}

					break checkBoxLoop;
				}
			}
		}
	}
}
