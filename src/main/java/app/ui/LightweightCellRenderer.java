/*
 * Renders cells of a ColumnStore-backed table as centered labels with striped backgrounds. It is
 * built to be painted many times per frame, so it drops the layout and repaint requests a normal
 * JLabel makes and forwards only one property-change name. The owner column and columns with no
 * Group show the value as is. Other cells take their text from the row's Assignment or Group4
 * value, where the Group's rules and the aggregate evaluator's key weight decide between formatted
 * and plain text. The two-entry string table used for the property name and the format is filled
 * once in a static initializer.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LightweightCellRenderer extends JLabel implements TableCellRenderer {

    private final ColumnStore store;

    public LightweightCellRenderer(ColumnStore store) {
        this.store = store;
        setOpaque(true);
        setHorizontalAlignment(JLabel.CENTER);
    }
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int col) {
        boolean dialogActive = Dialogs.isActive();
        setBackground(Messages2.colors[row & 1]);
        setForeground(Color.BLACK);
        if(isSelected) {
            setBackground(table.getSelectionBackground());
        }
        // A null value clears the reused label's text and returns before any store lookup.
        if(value == null) {
            setText(null);
            return this;
        }
        Object columnValue = store.getValue(row);
        // Converts the view column to the model column index so the ownerColumn test and the Group
        // lookup still match after columns are dragged.
        col = table.convertColumnIndexToModel(col);
        if(col == store.ownerColumn) {
            setText(value.toString());
            return this;
        }
        Group group = store.getEntity(col);
        if(group == null) {
            setText(value.toString());
            return this;
        }
        if(columnValue instanceof Assignment) {
            Assignment assignment = (Assignment)columnValue;
            // The aggregate evaluator is fetched for the column's Group, and its context is reset
            // before any rule is read for this cell.
            RuleEvaluator2 task = store.getAggregate(group);
        	task.getContext().reset();
            Person person = store.getScope();
            Inclusion inclusion = group.getRules().inclusionOf(assignment);
            // An excluded Assignment shows the Inclusion's own label rather than a blank.
            if(inclusion == Inclusion.NO) {
                setText(inclusion.label());
                if(dialogActive) {
                    return this;
                }
            }
            // The weight check runs only when the Assignment matches the evaluator's key. A weight
            // other than 1 gets the strings[1] format applied to the value.
            if(Assignment.matches(assignment, task.getKey())) {
                int weight = task.getKey().weightFor(assignment, person);
                if(weight != 1) {
                    setText(Messages2.format(strings[1], value));
                }
                else {
                    setText("");
                    if(!dialogActive) {
                    	setText(Messages2.format(strings[1], value));
                    }
                }
                if(!dialogActive) {
                    setText(value.toString());
                }
            }
            else {
                setText(value.toString());
            }
            if(dialogActive) {
                return this;
            }
        }
        if(columnValue instanceof Group4) {
            setText(value.toString());
            if(dialogActive) {
                return this;
            }
        }
        setText(null);
        return this;
    }
    /**
     * The label is only stamped into the table's paint, never shown as a child, so layout and
     * repaint requests are dropped to keep each cell render cheap.
     */
    @Override
    public void invalidate() {}
    @Override
    public void validate() {}
    @Override
    public void revalidate() {}
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {}
    @Override
    public void repaint(Rectangle r) {}
    @Override
    public void repaint() {}
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(strings[0])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {

    }
    /**
     * Filled by the static block below. Index 0 is the forwarded property name and index 1 is the
     * format passed to Messages2.format.
     */
    private static final String[] strings = new String[2];
    // Decodes the string table; each entry's length is stored before the next entry
    static {
    	// The first chunk is 4 chars long. With pos starting at -1, the first pass reads chars 0
    	// to 3 and then moves pos to 4. Unless that reaches the end, the char at 4 gives the next
    	// chunk's size, and the next pass reads that many chars starting at 5. Each char is XOR-ed
    	// with 73 ^ k, where k cycles through seven constants by position mod 7.
    	int index = 0;
    	String source = "";
    	int length = source.length();
    	int size = 4;
    	int pos = -1;
    	while(length > 0) {
    		pos++;
    		char[] chars = source.substring(pos, pos + size).toCharArray();
    		int j = 0;
    		do {
    			int k;
    			switch(j % 7) {
    				case 0: k = 102; break;
    				case 1: k = 31; break;
    				case 2: k = 66; break;
    				case 3: k = 29; break;
    				case 4: k = 44; break;
    				case 5: k = 26; break;
    				default: k = 7; break;
    			}
    			chars[j] ^= (char)(73 ^ k);
    			j++;
    		} while(j < chars.length);
    		strings[index++] = new String(chars).intern();
    		if((pos += size) >= length) {
    			break;
    		}
    		size = source.charAt(pos);
    	}
    }
}
