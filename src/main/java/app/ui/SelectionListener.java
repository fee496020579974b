package app.ui;

/**
 * Keeps the selected entry of the message table in view and shows its full text as the table's tool tip.
 */
class SelectionListener {

    SelectionListener(Object unused) {
    }

    void selectionChanged(javax.swing.JTable table) {
        int row = table.getSelectedRow();
        if (row < 0) {
            table.setToolTipText(null);
            return;
        }
        TableBindings.showRow(table, row);
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < table.getColumnCount(); column++) {
            Object value = table.getValueAt(row, column);
            if (value instanceof String && !((String) value).isEmpty()) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(value);
            }
        }
        table.setToolTipText(text.length() == 0 ? null : text.toString());
    }
}
