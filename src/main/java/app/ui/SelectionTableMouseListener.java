/*
 * Left presses on the selection table are routed by model column. Column 0 flips the row's object
 * in the owner's selection set, and a shift press fills a range. Column 1 hands the press to the
 * side table and refreshes the model when that call returns true. lastRow carries the anchor of a
 * shift range from one press to the next.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

/**
 * Clicks in a selection table: the check-box column checks or unchecks a row (with shift, every row
 * from the last one clicked), the tree column opens or closes the row's branch.
 */
class SelectionTableMouseListener extends MouseAdapter {
    /**
     * -1 means no row has been toggled yet, so a first shift press acts as a plain toggle.
     */
    private int lastRow = -1;
    final SelectionTablePanel owner;

    SelectionTableMouseListener(SelectionTablePanel owner, SyntheticTagC tag) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        Point point = event.getPoint();
        int row = SelectionTablePanel.getTable(owner).rowAtPoint(point);
        if (row < 0) {
            return;
        }
        // Converting to the model index keeps 0 and 1 meaning the check-box and tree columns even
        // when the view's columns are reordered.
        int column = SelectionTablePanel.getTable(owner)
                .convertColumnIndexToModel(SelectionTablePanel.getTable(owner).columnAtPoint(point));
        if (column == 0) {
            toggle(row, (event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0);
        } else if (column == 1) {
            if (SelectionTablePanel.getSideTable(owner).handleClick(event, SelectionTablePanel.getTable(owner), row)) {
                SelectionTablePanel.getModel(owner).fireTableDataChanged();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void toggle(int row, boolean range) {
        Set<Object> selection = SelectionTablePanel.getSelection(owner);
        TreeRowsTableModel model = SelectionTablePanel.getModel(owner);
        // A range copies the anchor's state to every row after it, up to and including the pressed
        // row. For example, with row 2 checked, a shift press on row 5 adds rows 3, 4 and 5, and a
        // shift press on row 0 adds rows 1 and 0.
        if (range && lastRow >= 0 && lastRow != row) {
            boolean on = selection.contains(model.getObjectAtRow(lastRow));
            int step = row > lastRow ? 1 : -1;
            // The loop stops at row + step, so the pressed row is included and the anchor row is
            // left as it is.
            for (int i = lastRow + step; i != row + step; i += step) {
                Object obj = model.getObjectAtRow(i);
                if (on) {
                    selection.add(obj);
                } else {
                    selection.remove(obj);
                }
            }
        } else {
            Object obj = model.getObjectAtRow(row);
            if (!selection.remove(obj)) {
                selection.add(obj);
            }
        }
        // Both branches make the pressed row the anchor for the next shift press.
        lastRow = row;
        model.fireTableDataChanged();
    }
}
