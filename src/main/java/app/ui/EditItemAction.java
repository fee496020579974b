package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Edits the value of the selected cell of the valuation table. */
class EditItemAction extends AbstractAction {
    private final MainWindow owner;

    EditItemAction(MainWindow owner) {
        this.owner = owner;
        Messages2.initAction(this, null);
        setEnabled(!MainWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = MainWindow.getTable(owner);
        final int row = table.getSelectedRow();
        final int col = table.getSelectedColumn();
        final ProjectNode item = itemAt(owner, row);
        final Item3 column = columnAt(owner, col);
        if (item == null || column == null) {
            return;
        }
        final EditSession session = new EditSession(MainWindow.getFrame(owner), item, column,
                MainWindow.getRepository(owner).findConstraint(item, column));
        session.onChoice(choice -> {
            if (choice == 0) {
                MainWindow.getRepository(owner).setValueFor(item, column, session.getConstraint());
                owner.execute();
                table.changeSelection(row, col, false, false);
            }
        });
    }

    /** The item of a table row, or null when the row holds no item that takes values. */
    static ProjectNode itemAt(MainWindow owner, int row) {
        if (row < 0) {
            return null;
        }
        InfoNode node = MainWindow.getTableModel(owner).getInfoNode(row);
        if (node == null || node.getKind() != 2) {
            return null;
        }
        ProjectNode item = (ProjectNode) node.getValue();
        return item == null || item.hasOwnChildren() ? null : item;
    }

    /** The entry of a table column, or null for the label column. */
    static Item3 columnAt(MainWindow owner, int col) {
        if (col < 0) {
            return null;
        }
        int model = MainWindow.getTable(owner).convertColumnIndexToModel(col);
        return model < 1 ? null : MainWindow.getTableModel(owner).getColumnItem(model);
    }
}
