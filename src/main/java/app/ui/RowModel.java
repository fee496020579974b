package app.ui;

import javax.swing.table.TableModel;

/**
 * A table model with an item for each row and a value kind for each column.
 */
interface RowModel extends TableModel {

    /** The item a row shows, or null. */
    ProjectNode getItemAt(int row);

    /** The value kind a column shows, or null. */
    Item3 getColumnAt(int column);
}
