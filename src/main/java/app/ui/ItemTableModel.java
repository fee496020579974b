/*
 * Shows a HeaderList of ConfigEntry records as a three-column Swing table of key, value and
 * comment. The table always has blank padding rows past the data, and editing one of them can grow
 * the list before the edit is applied. The row operations and item setters pass their work to the
 * held HeaderList, then set the modified flag and fire a full data-changed event.
 */
package app.ui;

import javax.swing.table.AbstractTableModel;

class ItemTableModel extends AbstractTableModel
{
    private final boolean readOnly;
    private static final String[] columnNames;
    private HeaderList items;
    /**
     * Set by every mutating call and never cleared in this class, so after the first edit the
     * model stays modified.
     */
    private boolean modified = false;

    static
    {
        String[] parts = new String[3];
        unpack("", 5, 105, parts, 0);
        columnNames = new String[]{Messages2.get(parts[2]), Messages2.get(parts[1]), Messages2.get(parts[0])};
    }

    ItemTableModel(HeaderList items, boolean _readOnly)
    {
        this.readOnly = _readOnly;
        // A new HeaderList is built from the argument, so getItems returns this instance, not the
        // one passed in.
        this.items = new HeaderList(items);
    }

    /** Splits a packed string of length-prefixed parts and decodes each one into out from index on. */
    private static int unpack(String packed, int firstLength, int seed, String[] out, int index)
    {
        if (packed.isEmpty()) return index;
        int length = firstLength;
        int pos = 0;
        while(true)
        {
            out[index++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if(pos >= packed.length())
                return index;
            // After each part, the next char is read as a number giving the next part's length;
            // for example, firstLength 3 over "abc" + (char) 2 + "de" yields "abc" then "de" and
            // returns index + 2.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /** Decodes a string stored XOR-scrambled in the class file. */
    private static String decode(String text, int seed)
    {
        char[] chars = text.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
                case 0:
                    key = 84;
                    break;

                case 1:
                    key = 60;
                    break;

                case 2:
                    key = 108;
                    break;

                case 3:
                    key = 53;
                    break;

                case 4:
                    key = 13;
                    break;

                case 5:
                    key = 12;
                    break;

                default:
                    key = 106;
                    break;
            }
            // The key repeats every seven chars and is mixed with the seed; because XOR undoes
            // itself, the same routine both scrambles and restores the text.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    @Override
    public Class getColumnClass(int c)
    {
        return String.class;
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int col)
    {
        return columnNames[col];
    }

    @Override
    public int getRowCount()
    {
        // There are at least six rows, and always one blank row after the data: 2 items give 6
        // rows, 10 items give 11.
        return Math.max(6, items.size() + 1);
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        // Any exception from the lookup or the getters, and any column outside 0 to 2, ends in an
        // empty string.
        try
        {
            ConfigEntry entry = items.get(row);
            switch(col)
            {
                case 0:
                    return entry.getKey();

                case 1:
                    return entry.getValue();

                case 2:
                    return entry.getComment();
            }
        }
        catch(Exception e)
        {
        }
        return "";
    }

    @Override
    public boolean isCellEditable(int row, int col)
    {
        return !readOnly;
    }

    @Override
    public void setValueAt(Object aValue, int row, int col)
    {
        int[] e = Group.getSelectionIndices();
        int index = row;
        // A row at or past the end is a padding row; when selection indices exist, empty entries
        // are inserted until row becomes a valid index, so each insert must grow the list.
        while(row >= items.size())
        {
            if(e == null)
            {
                index = -1;
                break;
            }
            items.insertEmpty(-1);
        }
        ConfigEntry entry = items.get(index);
        if(entry == null)
            return;
        switch(col)
        {
            case 0:
                entry.setKey((String) aValue);
                break;

            case 1:
                entry.setValue((String) aValue);
                if(e != null)
                    break;

            case 2:
                entry.setComment((String) aValue);
        }
        modified = true;
        fireTableDataChanged();
    }

    void removeRow(int row)
    {
        items.moveUp(row);
        modified = true;
        fireTableDataChanged();
    }

    void toggleRow(int row)
    {
        items.moveDown(row);
        modified = true;
        fireTableDataChanged();
    }

    void insertRow(int row)
    {
        items.insertEmpty(row);
        modified = true;
        fireTableDataChanged();
    }

    void removeRows(int[] rows)
    {
        items.removeAt(rows);
        modified = true;
        fireTableDataChanged();
    }

    public void setItems(HeaderList i)
    {
        items.merge(i);
        modified = true;
        fireTableDataChanged();
    }

    public void clearItems()
    {
        items.removeEmpty();
        modified = true;
        fireTableDataChanged();
    }

    public HeaderList getItems()
    {
        return items;
    }

    public boolean isModified()
    {
        // A read-only model reports no change even after removeRow or the other mutators have
        // altered its list.
        return !readOnly && modified;
    }
}
