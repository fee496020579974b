/*
 * Shows the cells chosen by a PositionFilter as table rows. The columns are a checkbox column,
 * three descriptive columns, a value column, then one column per profile entry of the session.
 * Rows are read live from source.getSelected() on each call, and the sort methods pass keys
 * computed per row, together with that list, to ParallelSort. Checkbox state is kept as a set of
 * Cell objects rather than row indices, so it stays with a cell through re-sorting. resetSelection
 * empties that set and re-sorts by the stored mode. exportTo writes the same columns, minus the
 * checkbox, through a FluentWriter.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ResultTableModel extends AbstractTableModel implements RowSelectable
{
    private final PositionFilter source;
    /**
     * Slots 0 to 4 stay null and slot 5 + i holds the i-th profile, so a table column index can be
     * used directly.
     */
    private final Person[] columns;
    private final Set<Cell> selected = new HashSet<>();

    private final int columnCount;
    /**
     * Holds 1 to 4 for the fixed sorts, or otherwise the column index being sorted by.
     */
    private int mode;

    private static final String[] labels;

    static
    {
        String[] parts = new String[5];
        // The second unpack resumes at the index the first one returned, so both packed strings
        // fill one five-slot array in order.
        int next = unpack("", 17, 102, parts, 0);
        unpack("", 6, 44, parts, next);
        labels = parts;
    }

    public ResultTableModel(Session fitSet, PositionFilter source)
    {
        this.source = source;
        List<Person> cols = fitSet.getProfiles().getEntries();
        columnCount = 5 + cols.size();
        columns = new Person[columnCount];
        for(int i = 0, limit = cols.size(); i < limit; i++)
            columns[5 + i] = cols.get(i);
        // -21 is an alias of mode 4, so a new model starts sorted by getValueFor(null).
        setSortMode(-21);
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
                    key = 113;
                    break;

                case 1:
                    key = 124;
                    break;

                case 2:
                    key = 116;
                    break;

                case 3:
                    key = 27;
                    break;

                case 4:
                    key = 70;
                    break;

                case 5:
                    key = 15;
                    break;

                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    void resetSelection()
    {
        selected.clear();
        // Re-applying the stored mode re-sorts the current list and fires the change event that
        // repaints the cleared checkboxes.
        setSortMode(mode);
    }

    public List<Cell> getRows()
    {
        return source.getSelected();
    }

    @Override
    public Class getColumnClass(int c)
    {
        // Column 0 is declared Boolean to match getValueAt, which returns the selection flag
        // there, so JTable draws it as a checkbox.
        if(c == 0)
            return Boolean.class;
        return String.class;
    }

    @Override
    public int getColumnCount()
    {
        return columnCount;
    }

    @Override
    public String getColumnName(int col)
    {
        switch(col)
        {
            case 0:
                return "";

            case 1:
                return Messages2.get(labels[4]);

            case 2:
                return Messages2.get(labels[1]);

            case 3:
                return Messages2.get(labels[2]);

            case 4:
                return Messages2.get(labels[3]);

            default:
                return columns[col].getLabel(false);
        }
    }

    @Override
    public int getRowCount()
    {
        return source.getSelected().size();
    }

    Cell getRow(int row)
    {
        return source.getSelected().get(row);
    }

    @Override
    public Object getValueAt(int row, int column)
    {
        try
        {
            Cell cell = source.getSelected().get(row);
            // The cell is looked up again on each call, so a row index always refers to the list's
            // current order.
            if(cell == null)
                return null;
            if(column == 0)
                return selected.contains(cell);
            // RateSchedule rows go to the overload that shows describe() in column 2 instead of
            // the background name.
            if(cell instanceof RateSchedule)
                return cellValue((RateSchedule) cell, column);
            return cellValue(cell, column);
        }
        catch(Exception e)
        {
            // The failure is logged under the first label, and the cell then falls back to an
            // empty string.
            ErrorLog.log(e, labels[0]);
        }
        return "";
    }

    private Object cellValue(Cell cell, int column)
    {
        if(column == 1)
            return cell.getBorderStyle().toString();
        if(column == 2)
            return cell.getBackground().getName();
        // Column 4 reaches the last branch with the null slot columns[4], the same null argument
        // that sort mode 4 uses; columns from 5 on pass their profile.
        if(column == 3)
            return textOf(cell.getNumberFormat());
        else
            return cell.getValueFor(columns[column]).toString();
    }

    private Object cellValue(RateSchedule cell, int column)
    {
        if(column == 1)
            return cell.getBorderStyle().toString();
        if(column == 2)
            return cell.describe();
        if(column == 3)
            return textOf(cell.getNumberFormat());
        else
            return cell.getValueFor(columns[column]).toString();
    }

    private String textOf(ResourceKey key)
    {
        // A missing number format shows as an empty string instead of throwing.
        return key == null ? "" : key.getPrefix();
    }

    void setSortMode(int mode)
    {
        // Each fixed sort accepts a positive code or a negative alias and stores the positive one,
        // so setSortMode(-12) stores 2 and sorts by item count. Any other code is taken as a
        // column index, so 6 sorts by the second profile column.
        switch(mode)
        {
            case -11:
            case 1:
                this.mode = 1;
                sortByOrder();
                break;

            case -12:
            case 2:
                this.mode = 2;
                sortByCount();
                break;

            case -15:
            case 3:
                this.mode = 3;
                sortByRank();
                break;

            case -21:
            case 4:
                this.mode = 4;
                sortByValue((Person) null);
                break;

            default:
                this.mode = mode;
                sortByValue(columns[mode]);
                break;
        }
        fireTableDataChanged();
    }

    private void sortByOrder()
    {
        List<Cell> list = source.getSelected();
        int limit = list.size();
        // Only the first limit slots are written, and limit is passed on with them, so key i stays
        // paired with list.get(i).
        int[] indices = ParallelSort.ensureIntBuffer(limit);
        for(int i = 0; i < limit; i++)
            indices[i] = list.get(i).getBorderStyle().getIndex();
        ParallelSort.sortIntsWithList(limit, indices, list);
    }

    private void sortByCount()
    {
        List<Cell> list = source.getSelected();
        int limit = list.size();
        int[] counts = ParallelSort.ensureIntBuffer(limit);
        for(int i = 0; i < limit; i++)
        {
            Cell r = list.get(i);
            if(r.getItems() != null)
                counts[i] = r.getItems().size();
        }
        ParallelSort.sortIntsWithList(limit, counts, list);
    }

    private void sortByRank()
    {
        List<Cell> list = source.getSelected();
        int limit = list.size();
        int[] ranks = ParallelSort.ensureIntBuffer(limit);
        for(int i = 0; i < limit; i++)
            ranks[i] = list.get(i).getNumberFormat().getIndex();
        ParallelSort.sortIntsWithList(limit, ranks, list);
    }

    private void sortByValue(Person column)
    {
        List<Cell> list = source.getSelected();
        int limit = list.size();
        double[] values = ParallelSort.ensureDoubleBuffer(limit);
        for(int i = 0; i < limit; i++)
        {
            // A row whose value lookup throws gets the sort key 0.
            try
            {
                values[i] = list.get(i).getValueFor(column).getAmount();
            }
            catch(Exception e)
            {
                values[i] = 0;
            }
        }
        ParallelSort.sortDoublesWithList(limit, values, list);
    }

    void exportTo(FluentWriter out)
    {
        List<Cell> list = source.getSelected();
        // The header starts at column 1 and skips the checkbox, so two profiles (columnCount 7)
        // give 6 names.
        for(int i = 1; i < getColumnCount(); i++)
            out.appendString(getColumnName(i));
        out.flush();

        for(Cell row: list)
        {
            out.appendObject(row.getBorderStyle());
            out.appendObject(row.getBackground());
            out.appendString(row.getNumberFormat().getPrefix());

            // Three descriptive fields plus columns 4 to columnCount - 1 give one value per header
            // name; with two profiles that is 3 + 3 = 6.
            for(int i = 4; i < columnCount; i++)
                out.appendObject(row.getValueFor(columns[i]));
            out.flush();
        }
    }

    public int getSortMode()
    {
        return mode;
    }

    public void selectAll()
    {
        List<Cell> list = source.getSelected();
        // Works as a toggle. While fewer cells are selected than there are rows, every row is
        // added, so 2 of 3 selected becomes 3. Otherwise the selection is cleared.
        if(selected.size() < list.size())
            selected.addAll(list);
        else
            selected.clear();
    }

    public void toggleRow(int row)
    {
        Cell cell = source.getSelected().get(row);
        if(selected.contains(cell))
            selected.remove(cell);
        else
            selected.add(cell);
    }

    public ArrayList<Cell> getSelectedRows(boolean _selected)
    {
        List<Cell> list = source.getSelected();
        ArrayList<Cell> cells = new ArrayList<>();
        // XOR with the negated test keeps selected cells when _selected is true and unselected
        // cells when it is false, in current list order.
        for(Cell cell: list)
            if(_selected ^ !selected.contains(cell))
                cells.add(cell);
        return cells;
    }

    public boolean isSelected(int row)
    {
        Cell cell = source.getSelected().get(row);
        return selected.contains(cell);
    }

    public void setSelected(int row, boolean select)
    {
        Cell cell = source.getSelected().get(row);
        if(select)
            selected.add(cell);
        else
            selected.remove(cell);
    }

    public void deselectRow(int row)
    {
        Cell cell = source.getSelected().get(row);
        selected.remove(cell);
    }
}
