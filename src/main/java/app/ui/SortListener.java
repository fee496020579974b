/*
 * Toggles a table's row sorter between a descending sort on the level column and no sort keys, and
 * scrolls back to the selected row after a sort.
 */
package app.ui;

import java.awt.Color;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * Sorts the message table by level and back to arrival order, keeping the selected entry in view.
 */
class SortListener {

    SortListener(Object unused) {
    }

    void toggle(JTable table) {
        RowSorter<?> sorter = table.getRowSorter();
        if (sorter == null) {
            return;
        }
        // An empty key list means the table shows arrival order, and setting null keys returns to
        // it.
        if (sorter.getSortKeys().isEmpty()) {
            sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(levelColumn(table), SortOrder.DESCENDING)));
        } else {
            sorter.setSortKeys(null);
        }
    }

    /**
     * The level column is the first model column whose class is Color, or column 0 when there is
     * none.
     */
    private static int levelColumn(JTable table) {
        for (int column = 0; column < table.getModel().getColumnCount(); column++) {
            if (table.getModel().getColumnClass(column) == Color.class) {
                return column;
            }
        }
        return 0;
    }

    void sorted(JTable table) {
        TableBindings.showRow(table, table.getSelectedRow());
    }
}
