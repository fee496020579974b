/*
 * Keeps a ResultTablePanel's selection set in step with left-button presses on its table. A press
 * records the event and the row under the pointer. A press in model column 0 toggles that row's
 * object, or with Shift held spreads the state of the last toggled row over a range. A press in
 * model column 1 is handed to the side table, and the owner refreshes only if that table reports
 * the click handled. lastRow carries the end of one toggle over to the next Shift-press.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableRowSelectionListener extends MouseAdapter {

    /**
     * Latest press, kept so the helper methods can read its point and modifiers.
     */
    private MouseEvent pressEvent;
    /**
     * Row under the latest press, or -1 when the press fell outside every row.
     */
    private int anchorRow;
    /**
     * Row of the previous plain toggle, and -1 until the first one.
     */
    private int lastRow;
    final ResultTablePanel owner;

    private TableRowSelectionListener(ResultTablePanel resultTablePanel) {
        super();
        lastRow = -1;
        owner = resultTablePanel;
    }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        pressEvent = mouseevent;
        // Button 1 is the left button; other buttons only update pressEvent.
        if (mouseevent.getButton() == 1) {
            handleRowSelection();
        }
    }

    private void handleRowSelection() {
        Point point = pressEvent.getPoint();
        anchorRow = ResultTablePanel.getTable(owner).rowAtPoint(point);
        // A press below the last row gives -1 and changes nothing.
        if (anchorRow < 0) {
            return;
        }
        int columnAtPoint = ResultTablePanel.getTable(owner).columnAtPoint(point);
        // Converted to a model index, so the column tests still hold after the user reorders
        // columns.
        int columnModelIndex = ResultTablePanel.getTable(owner).convertColumnIndexToModel(columnAtPoint);
        if (columnModelIndex == 0) {
            toggleSelection();
        }
        if (columnModelIndex == 1) {
            commitSelection();
        }
    }

    private void toggleSelection() {
        String[] textArray = MainFrame.getStrings();
        // 0x40 is SHIFT_DOWN_MASK. The lastRow object's current membership is copied to each row
        // from anchorRow toward lastRow, excluding lastRow itself. For example, with lastRow 2 and
        // a Shift-press on row 5, rows 5, 4 and 3 take row 2's state.
        if ((pressEvent.getModifiersEx() & 0x40) == 64) {
            Object obj = ResultTablePanel.getModel(owner).getRowObject(lastRow);
            boolean flag = ResultTablePanel.getSelection(owner).contains(obj);
            // Upward range: with anchorRow 1 and lastRow 4, i runs over 1, 2 and 3.
            if (anchorRow < lastRow) {
                for (int i = anchorRow; i < lastRow; i++) {
                    applySelection(flag, ResultTablePanel.getModel(owner).getRowObject(i));
                    if (textArray != null) {
                        break;
                    }
                }

            }
            if (lastRow < anchorRow) {
                for (int j = anchorRow; j > lastRow; j--) {
                    applySelection(flag, ResultTablePanel.getModel(owner).getRowObject(j));
                    if (textArray != null) {
                        return;
                    }
                }

            }
            // When getStrings() returns null, the Shift path ends here with a refresh and leaves
            // lastRow alone, so later Shift-presses still extend from the same row.
            if (textArray == null) {
                ResultTablePanel.getOwner(owner).refresh();
                return;
            }
        }
        // Plain toggle: the clicked row's object is removed if present and added if absent.
        Object obj1 = ResultTablePanel.getModel(owner).getRowObject(anchorRow);
        if (ResultTablePanel.getSelection(owner).contains(obj1)) {
            ResultTablePanel.getSelection(owner).remove(obj1);
            if (textArray != null) {
                ResultTablePanel.getSelection(owner).add(obj1);
            }
        } else {
            ResultTablePanel.getSelection(owner).add(obj1);
        }
        // Becomes the start of the range for the next Shift-press.
        lastRow = anchorRow;
        ResultTablePanel.getOwner(owner).refresh();
    }

    /**
     * When getStrings() returns null, this adds obj for a true flag and removes it for a false
     * one, so each row in a Shift range ends up matching the lastRow object.
     */
    private void applySelection(boolean plusFlag, Object obj) {
        String[] textArray = MainFrame.getStrings();
        if (plusFlag) {
            ResultTablePanel.getSelection(owner).add(obj);
            if (textArray == null) {
                return;
            }
        }
        ResultTablePanel.getSelection(owner).remove(obj);
    }

    private void commitSelection() {
        // The side table decides whether the press changed anything; only a true result triggers
        // the refresh.
        if (ResultTablePanel.getSideTable(owner).handleClick(pressEvent, ResultTablePanel.getTable(owner), anchorRow)) {
            ResultTablePanel.getOwner(owner).refresh();
        }
    }

    /* synthetic */ TableRowSelectionListener(ResultTablePanel resultTablePanel, SyntheticTagC selectionToken) {
        // Delegates to the private constructor, so lastRow starts at -1 here as well.
        this(resultTablePanel);
    }
}
