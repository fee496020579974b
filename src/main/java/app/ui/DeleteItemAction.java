/*
 * Clears the stored value of every cell where a selected table row meets a selected column, then
 * calls the owner's execute once if any value was cleared.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Takes the values out of the selected cells of the valuation table. */
class DeleteItemAction extends AbstractAction {
    private final MainWindow owner;

    DeleteItemAction(MainWindow owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        setEnabled(!MainWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (MainWindow.isReadOnly(owner)) {
            return;
        }
        JTable table = MainWindow.getTable(owner);
        boolean changed = false;
        // Rows 2 and 3 with columns 1 and 4 selected give four cells to try. Rows that map to no
        // item are skipped before any column is looked at.
        for (int row : table.getSelectedRows()) {
            ProjectNode item = EditItemAction.itemAt(owner, row);
            if (item == null) {
                continue;
            }
            for (int col : table.getSelectedColumns()) {
                Item3 column = EditItemAction.columnAt(owner, col);
                // Only cells that already hold a constraint are cleared, so changed stays false
                // for an empty selection or for cells with no value.
                if (column != null && MainWindow.getRepository(owner).findConstraint(item, column) != null) {
                    MainWindow.getRepository(owner).setValueFor(item, column, null);
                    changed = true;
                }
            }
        }
        if (changed) {
            owner.execute();
        }
    }
}
