package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Moves the value of the selected cell of the valuation table one level up (MoveDownAction: down). */
class MoveUpAction extends AbstractAction {
    private final MainWindow owner;
    private final int step;

    MoveUpAction(MainWindow owner) {
        this(owner, -1);
    }

    MoveUpAction(MainWindow owner, int step) {
        this.owner = owner;
        this.step = step;
        Messages2.initAction(this, null);
        setEnabled(!MainWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = MainWindow.getTable(owner);
        int row = table.getSelectedRow();
        int col = table.getSelectedColumn();
        ProjectNode item = EditItemAction.itemAt(owner, row);
        Item3 column = EditItemAction.columnAt(owner, col);
        if (item == null || column == null) {
            return;
        }
        Constraint value = MainWindow.getRepository(owner).findConstraint(item, column);
        if (value == null) {
            value = Constraint.UNSET;
        }
        MainWindow.getRepository(owner).setValueFor(item, column, value.withLevel(MainWindow.getContext(owner), step));
        owner.execute();
        table.changeSelection(row, col, false, false);
    }
}
