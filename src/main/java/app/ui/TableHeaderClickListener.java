/*
 * Clears the owning SelectionTablePanel's selection when the mouse is pressed over the first
 * header column, then fires a data change so the table redraws.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class TableHeaderClickListener extends MouseAdapter {
    final TableColumnModel columnModel;
    final SelectionTablePanel owner;

    TableHeaderClickListener(SelectionTablePanel owner, TableColumnModel columnModel) {
        this.owner = owner;
        this.columnModel = columnModel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // getColumnIndexAtX gives the position in the column model, so 0 is the leftmost shown
        // column even after reordering. A press outside any column gives -1 and is ignored.
        int columnIndex = columnModel.getColumnIndexAtX(e.getX());
        if (columnIndex == 0) {
            SelectionTablePanel.getSelection(owner).clear();
            SelectionTablePanel.getModel(owner).fireTableDataChanged();
        }
    }
}
