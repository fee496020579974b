/*
 * Hides a table column given its model index, translating it to the view index that the column
 * model lookup needs.
 */
package app.ui;

import javax.swing.JTable;

public class TableColumnUtil {
    public static void removeColumnAtModelIndex(JTable table, int modelIndex) {
        int viewIndex = table.convertColumnIndexToView(modelIndex);
        table.removeColumn(table.getColumnModel().getColumn(viewIndex));
    }
}
