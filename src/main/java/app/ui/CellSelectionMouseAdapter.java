/*
 * Turns mouse presses on the main window's table into actions. A left press on the row label
 * column goes to the window's tree handler, and a right press, or a double left press on a value
 * cell, opens an edit session for that cell. mousePressed stores the row, view column and model
 * column in fields first, and leftButton and rightButton read them, so those must only run after
 * that step. A confirmed edit is written to the repository, the window runs execute, and the cell
 * is selected again.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CellSelectionMouseAdapter extends MouseAdapter {
    /**
     * Hit-test results of the latest press: col is the view index and colMdl the model index,
     * which differ once columns are reordered.
     */
    private int row, col, colMdl;
    final MainWindow owner;

    /** Creates a listener for mouse presses on the table cells.
     * @param w1 the observed panel
     */
    private CellSelectionMouseAdapter(MainWindow w1) {
        owner   = w1;
    }
    /** Creates a listener for mouse presses on the table cells.
     * @param w1 the observed panel
     * @param tagA unused access tag
     */
    CellSelectionMouseAdapter(MainWindow w1, SyntheticTagA tagA) {
        this(w1);
    }

    @Override
    public void mousePressed(final MouseEvent ev) {
        Point pt   = ev.getPoint();

        row = MainWindow.getTable(owner).rowAtPoint(pt);
        // A press below the last row gives -1, and nothing is done.
        if (row < 0)
            return;
        col   = MainWindow.getTable(owner).columnAtPoint(pt);
        colMdl  = MainWindow.getTable(owner).convertColumnIndexToModel(col);

        // left button
        if (ev.getButton() == MouseEvent.BUTTON1)
            leftButton(ev);

        // right button
        if (ev.getButton() == MouseEvent.BUTTON3)
            rightButton();
    }

    private void leftButton(MouseEvent ev) {
        if (colMdl == 0) { // row label
            // The model is refreshed only when the handler reports a change.
            if (MainWindow.getTree(owner).handleClick(ev, MainWindow.getTable(owner), row))
                MainWindow.getTableModel(owner).fireTableDataChanged();
            return;
        }
        if (ev.getClickCount() > 1)
            rightButton();
    }

    private void rightButton() {
        InfoNode inf;
        // Model column 0 is the row label and is never edited.
        if (colMdl < 1)
            return;
        // The cell is selected before the dialog opens, so the edited cell is visible.
        MainWindow.getTable(owner).changeSelection(row, col, false, false);
        inf = MainWindow.getTableModel(owner).getInfoNode(row);
        // Only rows of kind 2 carry a ProjectNode value; other rows are ignored.
        if (inf.getKind() != 2)
            return;
        final ProjectNode act = (ProjectNode)inf.getValue();
        // Nodes with their own children are not edited directly.
        if ((act == null) || act.hasOwnChildren())
            return;
        final Item3 lab = MainWindow.getTableModel(owner).getColumnItem(colMdl);
        if (lab == null)
            return;
        final Constraint ck = MainWindow.getRepository(owner).findConstraint(act, lab);
        final EditSession d = new EditSession(MainWindow.getFrame(owner), act, lab,
            ck);
        d.onChoice(tg -> {
            // Only choice 0 stores the constraint; any other choice leaves the repository
            // untouched.
            if (tg == 0) {
                MainWindow.getRepository(owner).setValueFor(act, lab, d.getConstraint());
                owner.execute();
                // Selection is set again after execute so the edited cell stays selected.
                MainWindow.getTable(owner).changeSelection(row, col, false, false);
            }
        });
    }

}
