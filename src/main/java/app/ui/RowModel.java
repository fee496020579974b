package app.ui;

import javax.swing.table.TableModel;

/**
 * A table model with an item for each row and a profile for each column.
 */
interface RowModel extends TableModel {

    /** The item a row shows, or null. */
    ProjectNode getItemAt(int row);

    /** The profile a column shows, or null. */
    Person getColumnAt(int column);
}
