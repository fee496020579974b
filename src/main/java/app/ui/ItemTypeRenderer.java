/*
 * Plain table-cell text whose alignment is set once at construction. Unselected grade values take
 * the grade's own colours.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders table cells as text with the given horizontal alignment; a grade
 * shows in its colours.
 */
class ItemTypeRenderer extends DefaultTableCellRenderer {

    ItemTypeRenderer(int alignment) {
        setHorizontalAlignment(alignment);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The superclass sets the text and the selection colours first. The branches below only
        // adjust unselected cells.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (value instanceof Grade && !isSelected) {
            setBackground(((Grade) value).getFillColor());
            setForeground(((Grade) value).getTextColor());
        } else if (!isSelected) {
            setBackground(table.getBackground());
            setForeground(table.getForeground());
        }
        return this;
    }
}
