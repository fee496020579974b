/*
 * Renders table cells as centered, opaque labels, striping row backgrounds from Messages2.colors
 * and choosing text from the row's RuleEvaluator, the model column's Person and the store's
 * current value. For a ColumnNames value, the group's Inclusion and weight decide the text, and
 * the foreground turns blue when the event bus reports a set RatingLevel. Group4 values show their
 * string form. Exceptions raised during lookup are logged and blank the text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ColoredTextCellRenderer extends JLabel implements
		TableCellRenderer {

	private final RowStore store;

	public ColoredTextCellRenderer(RowStore store) {
		this.store = store;
		// A JLabel is not opaque by default, so without this call the striped and selection
		// backgrounds set on each render would not be painted.
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		boolean dialogActive = Dialogs.isActive();
		// The low bit of the row picks the stripe: row 4 gives index 0 and row 5 gives index 1.
		// The selection color set just below replaces it.
		setBackground(Messages2.colors[row & 1]);
		setForeground(Color.BLACK);
		if(isSelected) {
			setBackground(table.getSelectionBackground());
		}
		// One label is reused for every cell, so the text must be cleared here or the previous
		// cell's text would show in an empty cell.
		if(value == null) {
			setText(null);
			return this;
		}
		try {
			RuleEvaluator evaluator = store.getRow(row);
			Group group = evaluator.getKey();
			// Converts the view column to the model index so the right Person is fetched even
			// after the user reorders columns.
			column = table.convertColumnIndexToModel(column);
			Person person = store.getScope(column);
			Object object = store.getValue();
			if(object instanceof ColumnNames) {
				ColumnNames node = (ColumnNames)object;
                EventBusHub debug = group.session.getEventBus();
            	Inclusion inclusion = group.getRules().inclusionOf(node);
				int weight = group.weightFor(node, person);
				if(inclusion == Inclusion.NO) {
					setText(null);
					if(dialogActive) {
						return this;
					}
				}
				// A non-zero weight picks among three texts: the NS label when the person has no
				// flags and the weight is 1, the raw value for weight 1, and the value run through
				// format otherwise.
				if(weight != 0) {
					if(!person.hasFlags() && weight == 1) {
						setText(RatingLevel.NS.getLabel());
						if(dialogActive) {
							return this;
						}
					}
					if(weight == 1) {
						setText(value.toString());
						if(dialogActive) {
							return this;
						}
					}
					setText(String.format(format, value));
					if(dialogActive) {
						return this;
					}
				}
				setText(value.toString());
                // The rating lookup uses the group key from the row's evaluator and the current
                // node.
                RatingLevel rating = debug.ratingFor(evaluator.getKey(), person, node);
                if (RatingLevel.isSet(rating)) {
                    setForeground(Color.BLUE);
                    if(dialogActive) {
                        return this;
                    }
                }
                setForeground(Color.BLACK);
				if(dialogActive) {
					return this;
				}
			}
			if(object instanceof Group4) {
				setText(value.toString());
				if(dialogActive) {
					return this;
				}
			}
			setText(null);
		}
		catch(Exception e) {
			Log.log(e);
			setText(null);
		}
		return this;
	}
	/**
	 * Built once at class load by XOR-ing each char with 10 ^ k, where k cycles through seven
	 * constants by index mod 7.
	 */
	private static final String format;
	// Decodes the format string
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int k;
			switch(i % 7) {
				case 0: k = 35; break;
				case 1: k = 5; break;
				case 2: k = 114; break;
				case 3: k = 103; break;
				case 4: k = 83; break;
				case 5: k = 111; break;
				default: k = 28; break;
			}
			chars[i] ^= (char)(10 ^ k);
			i++;
		} while(i < chars.length);
		format = new String(chars).intern();
	}
}
