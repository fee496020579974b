/*
 * Renders status cells for a TreeTablePanel's table on a light grey background that depends on the
 * column. Each call converts the view column to a model column and reads that column's person and
 * scheme through TreeTablePanel's static accessors. It colours the cell red for the other person,
 * green for the current person, and in the scheme accent colour when the context's locale marks
 * the scheme selected; the scheme check runs last, so it wins over the person colours. The text is
 * the value's toString, or empty for null.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TableStatusRenderer extends JLabel implements TableCellRenderer {
    /**
     * Passed to TreeTablePanel's static accessors on every render to reach the table model and
     * context.
     */
    final TreeTablePanel model;
    private static final String FORWARDED_PROPERTY;

    static {
        // Each character is XORed with 102 ^ a key chosen by its index mod 7, and the result is
        // interned once when the class loads.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: {
                    key = 16;
                    break;
                }
                case 1: {
                    key = 43;
                    break;
                }
                case 2: {
                    key = 78;
                    break;
                }
                case 3: {
                    key = 55;
                    break;
                }
                case 4: {
                    key = 71;
                    break;
                }
                case 5: {
                    key = 25;
                    break;
                }
                default: {
                    key = 27;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (102 ^ key));
        }
        FORWARDED_PROPERTY = new String(chars).intern();
    }

    TableStatusRenderer(TreeTablePanel model) {
        this.model = model;
        setOpaque(true);
        setHorizontalAlignment(CENTER);
        setBorder(LookAndFeelConfig.getDefaultBorder());
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        // Reset first because the label is shared by all cells in the column.
        setBackground(Color.LIGHT_GRAY);
        column = table.convertColumnIndexToModel(column);
        Person scope = TreeTablePanel.getTableModel(model).getPersonAt(column);
        if (scope != null) {
            // Persons are compared by identity, so only the very instances the model returns get
            // red or green.
            if (scope == TreeTablePanel.getTableModel(model).getOtherPerson()) {
                setBackground(Color.RED);
            } else if (scope == TreeTablePanel.getTableModel(model).getCurrentPerson()) {
                setBackground(Color.GREEN);
            }

        }
        Scheme renderer = TreeTablePanel.getTableModel(model).getSchemeAt(column);
        if (renderer != null) {
            if (TreeTablePanel.getContext(model).getLocale().isSelected(renderer)) {
                setBackground(Scheme.accentColor);
            }
        }
        if (value == null) setText("");
        else setText(value.toString());
        return this;
    }

    /**
     * Forwards only changes of the property named by FORWARDED_PROPERTY.
     */
    @Override
    protected void firePropertyChange(String propertyName, Object oldValue,
                                      Object newValue) {
        if (propertyName.equals(FORWARDED_PROPERTY)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
}
