package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Synchronizes tree expansion state with a subset of displayed items.
 */
public class SelectionSync
implements ChangeListener,
ItemListener {
    private final ExpandableTree selector;
    private final JTable table;
    private final IndexSource rowSource;
    private final JCheckBox checkBox;

    /**
     * Create a new selection subset synchronizer
     *
     * @param rowSource provider of the current index on change
     * @param selector the tree component
     * @param table the attached table
     */
    public SelectionSync(IndexSource rowSource, ExpandableTree selector, JTable table) {
        this.selector = selector;
        this.table = table;
        this.rowSource = rowSource;
        this.checkBox = null;
    }

    /**
     * Create a new selection subset synchronizer
     *
     * @param rowSource provider of the current index on change
     * @param selector the tree component
     * @param table the attached table
     * @param checkBox this object's check box
     */
    SelectionSync(IndexSource rowSource, ExpandableTree selector, JTable table, JCheckBox checkBox) {
        this.selector = selector;
        this.table = table;
        this.rowSource = rowSource;
        this.checkBox = checkBox;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        this.applySelection();
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        this.applySelection();
    }

    /**
     * Applies the selection result to the attached tree
     */
    private void applySelection() {
        int depth = this.rowSource.currentIndex();
        boolean expand = this.checkBox != null && this.checkBox.isSelected();
        this.selector.expandToDepth(depth, this.selector.getSelectionRows(), expand);
        if (this.table != null) {
            ((AbstractTableModel)this.table.getModel()).fireTableDataChanged();
        }
    }
}
