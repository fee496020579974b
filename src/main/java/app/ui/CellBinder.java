/*
 * Bridges table cells to the repository. A cell's column picks an item definition and its row
 * picks a project node, both from the owner's table model, and the value is then read or written
 * through the owner's repository for that pair. When either lookup gives null, a read yields null
 * and a write does nothing.
 */
package app.ui;

/**
 * Reads and writes the item table's cell values through the repository.
 */
class CellBinder
implements CellAccessor {
    final MainWindow owner;

    private CellBinder(MainWindow owner) {
        this.owner = owner;
    }

    @Override
    public Object getValue(int row, int column) {
        // Any exception during lookup or read is swallowed, so a failing cell renders as empty
        // instead of breaking the table paint.
        try {
            Item3 itemDefinition = MainWindow.getTableModel(this.owner).getItemAt(column);
            ProjectNode projectFile = MainWindow.getTableModel(this.owner).getNodeAt(row);
            if (itemDefinition != null && projectFile != null) {
                return MainWindow.getRepository(this.owner).getValueFor(projectFile, itemDefinition);
            }
        } catch (Exception exception) {
            // treated as an empty cell
        }
        return null;
    }

    @Override
    public void setValue(Object object, int row, int column) {
        try {
            Item3 itemDefinition = MainWindow.getTableModel(this.owner).getItemAt(column);
            ProjectNode projectFile = MainWindow.getTableModel(this.owner).getNodeAt(row);
            if (itemDefinition != null && projectFile != null) {
                // Writes to nodes whose canModify() is false are dropped silently, with nothing
                // logged.
                if (!projectFile.canModify()) {
                    return;
                }
                // The cast assumes the editor hands back a Constraint; any other type throws
                // ClassCastException, which the catch below logs.
                Constraint newValue = (Constraint)object;
                MainWindow.getRepository(this.owner).setValueFor(projectFile, itemDefinition, newValue);
            }
        } catch (Exception exception) {
            Log.record(exception);
        }
    }

    /**
     * The SyntheticTagA parameter is never read; this constructor only gives MainWindow access to
     * the private one, and MainWindow passes null.
     */
    CellBinder(MainWindow owner, SyntheticTagA tag) {
        this(owner);
    }
}
