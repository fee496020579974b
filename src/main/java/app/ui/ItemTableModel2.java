package app.ui;

import java.util.List;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/**
 * The table of the item window: the item tree in the first column, then one column per
 * dimension of the project with the value the row's item has on it.
 */
class ItemTableModel2 extends AbstractTableModel {
    private final ItemRepository repository;
    private final ItemTree2 tree;

    ItemTableModel2(ItemRepository repository, ItemTree2 tree) {
        this.repository = repository;
        this.tree = tree;
    }

    private List<Item3> items() {
        return this.repository.getSession().getDevices().getItems();
    }

    @Override
    public int getRowCount() {
        return this.tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return 1 + items().size();
    }

    @Override
    public String getColumnName(int column) {
        Item3 item = getItemAt(column);
        return item == null ? "" : item.getLabel();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? JTree.class : Value.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (column == 0) {
            return getInfoNode(row);
        }
        ProjectNode node = getNodeAt(row);
        Item3 item = getItemAt(column);
        if (node == null || item == null) {
            return null;
        }
        return this.repository.getValueFor(node, item);
    }

    /** The tree node shown in the given row, or null. */
    InfoNode getInfoNode(int row) {
        TreePath path = this.tree.getPathForRow(row);
        return path == null ? null : (InfoNode) path.getLastPathComponent();
    }

    /** The project item of the given row, or null for a folder or key row. */
    ProjectNode getNodeAt(int row) {
        InfoNode node = getInfoNode(row);
        return node == null || node.getKind() != 2 ? null : (ProjectNode) node.getValue();
    }

    /** The dimension shown in the given column, or null for the tree column. */
    Item3 getItemAt(int column) {
        List<Item3> items = items();
        return column < 1 || column > items.size() ? null : items.get(column - 1);
    }

    Item3 getColumnItem(int column) {
        return getItemAt(column);
    }
}
