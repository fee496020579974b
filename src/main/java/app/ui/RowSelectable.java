package app.ui;

import java.util.List;

/**
 * A table model whose rows can be checked.
 */
interface RowSelectable {

    boolean isSelected(int row);

    void setSelected(int row, boolean select);

    void toggleRow(int row);

    void deselectRow(int row);

    void selectAll();

    /** The rows that are checked (true) or not (false). */
    List<Cell> getSelectedRows(boolean selected);
}
