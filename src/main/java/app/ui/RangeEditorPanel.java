/*
 * Builds a form for one value, an optional rating filter, an optional amount, a note and a tree of
 * items, then reads the user's edits back. Each constructor sets readOnly and withFilter before
 * calling build, because build reads both fields to decide which controls to add and whether they
 * are editable. The PropertyOverride constructor shows the filter, while the ProjectNode
 * constructor leaves it out and passes a null level. The getters parse the text fields on demand;
 * on bad input they show a dialog and return a fallback instead of throwing.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RangeEditorPanel extends JPanel {
	/**
	 * Set once per constructor; every field's setEditable, the note's mouse listener and the
	 * ItemTree all follow it.
	 */
	private final boolean readOnly;
	private static final Border LINE_BORDER = BorderFactory.createLineBorder(Color.BLACK, 1);
	private ItemTree list;
	private JTextField valueField;
	private LevelSelector filterPanel;
	/**
	 * Initial amount kept as the fallback that getAmount returns when there is no amount field or
	 * its text fails to parse.
	 */
	private double amount;
	private JTextField amountField;
	private JTextArea noteArea;
	/**
	 * Must be assigned before build runs, since build uses it to choose whether to add the level
	 * label and selector.
	 */
	private boolean withFilter;

	public RangeEditorPanel(Session context, PropertyOverride value) {
		super(new BorderLayout());
		
		readOnly = !value.isEditable();
		withFilter = true;
		build(context, value.getRating(), value.getAmount(), value.getAssumption(), value.getNote(), value.getItems());
	}
	
	public RangeEditorPanel(ProjectNode node, double amount, Item3 assumption, String note, Set<Item4> items) {
		super(new BorderLayout());

		readOnly = !node.canModify();
		withFilter = false;
		// The null level is only safe because withFilter is false, so build never reaches
		// level.getDisplayName or filterPanel.setLevel.
		build(node.context, null, amount, assumption, note, items);
	}
	
	private void build(Session context, RatingLevel level, double amount, Item3 assumption, String note, Set<Item4> items) {
		try {
			String[] strings = MainFrame.getStrings();
			
			this.amount = amount;
			
			BaseDialog dialog = new BaseDialog();

			valueField = new JTextField();
			if (assumption != null) {
				valueField.setText(assumption.toString());
			}
			valueField.setEditable(!readOnly);
			dialog.addField(Messages.get(labels[5]), valueField);
			
			if (withFilter) {
				// In read-only mode the current level is shown as plain text, so level must be
				// non-null on this path.
				if (readOnly) {
					JLabel label = new JLabel();
					label.setText(level.getDisplayName(context));
					dialog.addField(Messages.get(labels[2]), label);
				}
				// An editable panel always gets a selector; a read-only one gets it only when
				// strings is non-null, and otherwise getFilter falls back to ANY.
				if (!readOnly || strings != null) {
					filterPanel = new LevelSelector(context, true, false);
					filterPanel.setLevel(level);
					JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
					panel.add(filterPanel);
					dialog.addField(Messages.get(labels[1]), panel);
				}
			}
			
			// Outside mode 2 amountField stays null, and getAmount then just returns the
			// constructor's amount.
			if (context.isMode2()) {
				amountField = new JTextField();
				// Zero or negative amounts leave the field blank, e.g. an amount of 0 shows empty
				// text and reads back as 0.
				if (this.amount > 0d) {
					amountField.setText(ExpressionParser.format(this.amount, false));
				}
				amountField.setEditable(!readOnly);
				dialog.addField(Messages.get(labels[0]), amountField);
			}
			
			noteArea = new JTextArea();
			noteArea.setText(note);
			noteArea.setBorder(LINE_BORDER);
			noteArea.setEditable(!readOnly);
			noteArea.setLineWrap(true);
			noteArea.setRows(2);
			noteArea.setWrapStyleWord(true);
			noteArea.addMouseListener(new TextAreaMouseListener(noteArea, readOnly));
			dialog.addField(Messages.get(labels[3]), noteArea);
			
			add(dialog, labels[4]);
			list = new ItemTree(readOnly);
			// items must be non-null, because the for-each dereferences it.
			for (Item4 item : items) {
				list.collapseItem(item);
				if (strings != null) {
					break;
				}
			}
			add(new JScrollPane(list), labels[6]);
		} catch (IllegalArgumentException ex) {
			throw ex;
		}
	}

	public void setItems(Set<Item4> items) {
		list.collectChecked(items);
	}

	/**
	 * Blank text yields Item3.EMPTY, and any parse exception is reported in a dialog and also
	 * yields EMPTY, so callers cannot tell bad input from no input.
	 */
	public Item3 getValue() {
		try {
			String s = valueField.getText().trim();
			if (s.length() == 0) {
				return Item3.EMPTY;
			}
			return Item3.parse(s);
		} catch (Exception ex) {
			Dialogs.showException(getGraphicsConfiguration(), Messages.get(labels[7]), ex);
			return Item3.EMPTY;
		}
	}
	
	/**
	 * Null when the panel was built without a selector (the ProjectNode constructor, or read-only
	 * with no strings), hence RatingLevel.ANY.
	 */
	public RatingLevel getFilter() {
		if (filterPanel == null) {
			return RatingLevel.ANY;
		}
		return filterPanel.getLevel();
	}
	
	/**
	 * Blank text gives 0; "-3" parses to -3, the IllegalArgumentException lands in the generic
	 * catch, and the stored amount is returned after the dialog.
	 */
	public double getAmount() {
		double d = amount;
		
		if (amountField == null) {
			return d;
		}

		String s = amountField.getText().trim();
		if (s.length() == 0) {
			return 0;
		}
		try {
			double parsed = ExpressionParser.parse(s);
			if (parsed < 0) {
				throw new IllegalArgumentException(parsed + labels[8]);
			}
			d = parsed;
		} catch (ParseException pe) {
			Dialogs.showFailure(getGraphicsConfiguration(), Messages.get(labels[10]), Messages.format(labels[9], s));
		} catch (Exception ex) {
			Dialogs.showException(getGraphicsConfiguration(), Messages.get(labels[0]), ex);
		}
		return d;
	}

	public String getNote() {
		return noteArea.getText();
	}


	/**
	 * Eleven entries filled once by the static block below, used as message keys and layout
	 * constraints throughout the class.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[11];
		int count = 0;

		String packed = "";
		int packedLength = packed.length();

		int partLength = 4;
		int pos = -1;
		int key = 111;
		boolean secondBlock = false;

		// Each piece's length is the character that follows the previous piece; pos++ at the top
		// skips that length character before the next substring is taken.
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();

			// each character is masked with the block key and a position-dependent value
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
					case 0:
						mask = 107;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 25;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 26;
						break;
				}
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while (idx < chars.length);

			// Interning lets equal labels share one String instance.
			decoded[count++] = new String(chars).intern();

			pos += partLength;
			if (pos < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// After the first packed string ends, the loop restarts once on a second string with
			// its own key and a first piece length of 20, then stops.
			if (secondBlock) {
				break;
			}

			packed = "";
			packedLength = packed.length();
			partLength = 20;
			pos = -1;
			key = 114;
			secondBlock = true;
		}

		labels = decoded;
	}
}
