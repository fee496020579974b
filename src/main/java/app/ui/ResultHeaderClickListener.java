package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/**
 * A click on the header of a result table's check-box column clears the checked rows.
 */
class ResultHeaderClickListener extends MouseAdapter {
    final TableColumnModel columnModel;
    final ResultTablePanel owner;

    ResultHeaderClickListener(ResultTablePanel owner, TableColumnModel columnModel) {
        this.owner = owner;
        this.columnModel = columnModel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int columnIndex = columnModel.getColumnIndexAtX(e.getX());
        if (columnIndex == 0) {
            ResultTablePanel.getSelection(owner).clear();
            ResultTablePanel.getModel(owner).fireTableDataChanged();
        }
    }
}
