package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Gives the selected cells of the valuation table that have no value yet a new value, asked for once. */
class NewItemAction extends AbstractAction {
    private final MainWindow owner;

    NewItemAction(MainWindow owner) {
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
        final List<ProjectNode> items = new ArrayList<>();
        final List<Item3> columns = new ArrayList<>();
        for (int row : table.getSelectedRows()) {
            ProjectNode item = EditItemAction.itemAt(owner, row);
            if (item == null || !item.canModify()) {
                continue;
            }
            for (int col : table.getSelectedColumns()) {
                Item3 column = EditItemAction.columnAt(owner, col);
                if (column != null && MainWindow.getRepository(owner).findConstraint(item, column) == null) {
                    items.add(item);
                    columns.add(column);
                }
            }
        }
        if (items.isEmpty()) {
            return;
        }
        final EditSession session = new EditSession(MainWindow.getFrame(owner), items.get(0), columns.get(0), null);
        session.onChoice(choice -> {
            if (choice == 0) {
                for (int i = 0; i < items.size(); i++) {
                    MainWindow.getRepository(owner).setValueFor(items.get(i), columns.get(i), session.getConstraint());
                }
                owner.execute();
            }
        });
    }
}
