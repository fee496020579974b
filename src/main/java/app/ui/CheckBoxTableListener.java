/*
 * Reapplies a row filter whenever a ChangeEvent or an ItemEvent arrives, since both callbacks go
 * to one private method. That method reads the current index from the IndexSource, the selected
 * rows from the CompletionTree and an inversion flag from the optional checkbox, and hands all
 * three to the tree. If a table was given, it then tells the table its data changed.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class CheckBoxTableListener implements ChangeListener, ItemListener {
    private final CompletionTree model;
    private final IndexSource provider;
    private final JTable table;
    private final JCheckBox checkBox;

    /**
     * Without a table or checkbox, the filter is never inverted and no table refresh is fired.
     */
    public CheckBoxTableListener(IndexSource provider, CompletionTree model) {
        this.model = model;
        this.table = null;
        this.provider = provider;
        this.checkBox = null;
    }

    public CheckBoxTableListener(IndexSource provider, CompletionTree model, JTable table, JCheckBox checkBox) {
        this.model = model;
        this.table = table;
        this.provider = provider;
        this.checkBox = checkBox;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        applyFilter();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        applyFilter();
    }

    private void applyFilter() {
        int index = this.provider.getIndex();
        // A null checkbox counts as not inverted.
        boolean inverted = this.checkBox != null && this.checkBox.isSelected();
        int[] selectedRows = this.model.getSelectionRows();
        this.model.applyToRows(index, selectedRows, inverted);
        // The cast requires the table's model to be an AbstractTableModel.
        if (this.table != null) {
            ((AbstractTableModel) this.table.getModel()).fireTableDataChanged();
        }
    }
}
