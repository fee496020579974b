/*
 * Holds a column layout for a table import: which index holds names, which holds values, and which
 * group belongs to each column index.
 */
package app.ui;

class ColumnPlan
{
    private final int size;
    int nameColumn;
    int valueColumn;
    Group[] keysByRow;
    Group[] keysByColumn;
    final TreeExporter owner;

    ColumnPlan(TreeExporter owner, int size)
    {
        this.owner = owner;
        nameColumn = 0;
        // -1 means there is no value column
        valueColumn = -1;
        this.size = size;
        // Both arrays are sized to the column count, and an entry stays null for any column that
        // has no group.
        keysByRow = new Group[size];
        keysByColumn = new Group[size];
    }

    int getSize()
    {
        return size;
    }
}
