/*
 * Handles mouse presses on the table of a TableEditorPanel. A left press on the row label column
 * goes to the panel's click handler, and a right press, or a double left press on a value cell,
 * opens an edit session. mousePressed stores the hit row and columns in fields before the button
 * handlers read them. The chosen constraint is put straight into the row's ProjectNode with
 * putMember, and the panel is then refreshed.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CellValueMouseAdapter extends MouseAdapter {
    private int row, col, colMdl;
    final TableEditorPanel owner;

    /** Creates a listener for mouse presses on the table cells.
     * @param w1 the observed panel
     */
    private CellValueMouseAdapter(TableEditorPanel w1) {
        owner   = w1;
    }

    @Override
    public void mousePressed(final MouseEvent ev) {
        Point pt   = ev.getPoint();

        row = TableEditorPanel.getTable(owner).rowAtPoint(pt);
        if (row < 0)
            return;
        col   = TableEditorPanel.getTable(owner).columnAtPoint(pt);
        colMdl  = TableEditorPanel.getTable(owner).convertColumnIndexToModel(col);

        // left button
        if (ev.getButton() == MouseEvent.BUTTON1)
            leftButton(ev);

        // right button
        if (ev.getButton() == MouseEvent.BUTTON3)
            rightButton();
    }

    private void leftButton(MouseEvent ev) {
        Messages2[] stringsOut = TreeNode4.getNodeCache();

        if (colMdl == 0) { // row label
            // Pending edits are flushed before the row label click is handled and the model is
            // redrawn.
            TableEditorPanel.flushEdits(owner);
            // A row label press never reaches the editor: it either returns here or later reaches
            // rightButton, which rejects model column 0.
            if (!TableEditorPanel.getClickHandler(owner).handleClick(ev, TableEditorPanel.getTable(owner), row))
                return;
            TableEditorPanel.getModel(owner).fireTableDataChanged();
            if (stringsOut != null)
                return;
        }
        if (ev.getClickCount() > 1)
            rightButton();
    }

    private void rightButton() {
        if (colMdl < 1)
            return;
        // Rows map straight to ProjectNode items; null or parent nodes are not edited.
        final ProjectNode act = TableEditorPanel.getModel(owner).getItemAt(row);
        Item3 lab;
        Constraint ck;
        final EditSession d;
        if ((act == null) || act.hasOwnChildren())
            return;
        lab = TableEditorPanel.getModel(owner).getColumnAt(colMdl);
        if (lab == null)
            return;
        // The cell's current member value seeds the dialog.
        ck  = act.getMemberValue(lab);
        d   = new EditSession(TableEditorPanel.getParentWindow(owner), act, lab,
            ck);
        d.onChoice(tg -> {
            if (tg == 0) {
                // Only choice 0 writes back; the refresh follows so the table shows the new value,
                // and then the cell is selected again.
                act.putMember(lab, d.getConstraint());
                owner.refresh();
                TableEditorPanel.getTable(owner).changeSelection(row, col, false, false);
            }
        });
    }

    /**
     * Package-visible entry to the private constructor; the tag only selects this overload.
     */
    CellValueMouseAdapter(TableEditorPanel w1, SyntheticTagC tag) {
        this(w1);
    }

}
