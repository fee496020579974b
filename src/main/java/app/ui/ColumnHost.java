/*
 * Backs the editor of a project's header entries. The constructor takes the project's entries,
 * adds each default whose key is not yet present, and shows them in an ItemTableModel table, with
 * side fields for the key, the value and the contributions file. Selecting a row fills the key and
 * value fields, and pressing Enter in either field writes its text into the selected cell. The
 * project's list changes only when commit rewrites it, and getFilter turns the file field into a
 * ResultCache. In read-only mode every field is uneditable, and both field edits and commit leave
 * the entries unchanged.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The header entries of a project, with the default entries it lacks, in an editable table; fields for the
 * key and value of the selected entry and for the file of catalogue contributions the project uses (none:
 * the catalogue's own).
 */
class ColumnHost {
    /**
     * The project's own list; only commit writes to it.
     */
    private final HeaderList config;
    private final ItemTableModel model;
    private final EditStoppingTable table;
    private final boolean readOnly;
    private final JLabel fileLabel = new JLabel();
    private final JTextField fileField = new JTextField(20);
    private final JLabel keyLabel;
    private final JTextField keyField = new JTextField(10);
    private final JLabel valueLabel;
    private final JTextField valueField = new JTextField(10);
    private ResultCache filter;

    ColumnHost(HeaderList config, HeaderList defaults, boolean readOnly) {
        this.config = config;
        this.readOnly = readOnly;
        HeaderList entries = new HeaderList(config);
        if (defaults != null) {
            for (ConfigEntry entry : defaults.getEntries()) {
                // A default is added only when its key is not already present. hasKey treats a
                // null or empty key as present, so a default without a key is never added.
                if (!hasKey(entries, entry.getKey())) {
                    entries.add(entry);
                }
            }
        }
        model = new ItemTableModel(entries, readOnly);
        table = new EditStoppingTable(this, model);
        table.setRowHeight(LookAndFeelConfig.getScaledHeight());
        // The side labels reuse the names of columns 0 and 1, so they match the table headers.
        keyLabel = new JLabel(model.getColumnName(0));
        valueLabel = new JLabel(model.getColumnName(1));
        fileField.setEditable(!readOnly);
        keyField.setEditable(!readOnly);
        valueField.setEditable(!readOnly);
        table.getSelectionModel().addListSelectionListener(e -> showSelected());
        keyField.addActionListener(e -> applyField(0, keyField.getText()));
        valueField.addActionListener(e -> applyField(1, valueField.getText()));
    }

    private static boolean hasKey(HeaderList list, String key) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        for (ConfigEntry entry : list.getEntries()) {
            if (key.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    private static String pathOf(ResultCache filter) {
        // A missing filter is shown as empty text, and isModified compares the field against this
        // same value.
        return filter == null ? "" : filter.getPath();
    }

    /** Shows the file of the contributions the project uses now. */
    void showFilter(ResultCache filter) {
        this.filter = filter;
        fileField.setText(pathOf(filter));
    }

    private void showSelected() {
        int row = table.getSelectedRow();
        // With no row selected, getSelectedRow returns -1 and both fields are cleared.
        keyField.setText(row < 0 ? "" : String.valueOf(model.getValueAt(row, 0)));
        valueField.setText(row < 0 ? "" : String.valueOf(model.getValueAt(row, 1)));
    }

    private void applyField(int column, String text) {
        int row = table.getSelectedRow();
        if (readOnly || row < 0) {
            return;
        }
        // Any open cell editor is stopped first; otherwise it would later write its own text over
        // this value.
        stopEditing();
        model.setValueAt(text, row, column);
        // Keeps the edited row selected and moves the lead cell to the edited column.
        table.changeSelection(row, column, false, false);
    }

    void stopEditing() {
        // getCellEditor is only non-null while a cell is being edited, so the check comes first.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    JComponent getView() {
        return table;
    }

    JComponent getFirstLabel() {
        return fileLabel;
    }

    JComponent getFirstField() {
        return fileField;
    }

    JComponent getSecondLabel() {
        return keyLabel;
    }

    JComponent getSecondField() {
        return keyField;
    }

    JComponent getThirdLabel() {
        return valueLabel;
    }

    JComponent getThirdField() {
        return valueField;
    }

    /** Writes the edited entries, the empty ones left out, back into the project's header. */
    void commit() {
        stopEditing();
        if (readOnly) {
            return;
        }
        // Every index from 0 to size - 1 is passed at once, which empties the project's list
        // before it is refilled in table order; a size of 3 gives {0, 1, 2}.
        int[] all = new int[config.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        config.removeAt(all);
        for (ConfigEntry entry : model.getItems().getEntries()) {
            // Entries whose isEmpty is true are not written back.
            if (!entry.isEmpty()) {
                config.add(entry);
            }
        }
    }

    /** The contributions of the file named in the field, read anew when it was changed; a file that cannot be read leaves them as they were. */
    ResultCache getFilter() {
        String path = fileField.getText().trim();
        // A blank field means no contributions file, so null is returned.
        if (path.isEmpty()) {
            return null;
        }
        // An unchanged path returns the cache already held, without reading the file again.
        if (path.equals(pathOf(filter))) {
            return filter;
        }
        try {
            // For example, changing the field from a.txt to b.txt reads b.txt; if that read fails,
            // the cache for a.txt is returned.
            return new ResultCache(new File(path));
        } catch (IOException e) {
            Log.error(e);
            return filter;
        }
    }

    boolean isModified() {
        // The path is trimmed before the comparison, so adding only surrounding spaces to an
        // unchanged path does not count as a change.
        return model.isModified() || !fileField.getText().trim().equals(pathOf(filter));
    }

    /**
     * These static accessors give other classes in the package access to the host's flag, table
     * and model.
     */
    static boolean isReadOnly(ColumnHost host) {
        return host.readOnly;
    }

    static JTable getTable(ColumnHost host) {
        return host.table;
    }

    static ItemTableModel getModel(ColumnHost host) {
        return host.model;
    }
}
