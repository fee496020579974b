/*
 * Handles every model change event of the table it was built with by setting its TableDialog's
 * closed flag to true, whatever the event.
 */
package app.ui;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

class TableChangeListener implements TableModelListener {
	JTable table;
	final TableDialog editor;

	TableChangeListener(TableDialog editor_, JTable table_) {
		editor = editor_;
		table = table_;
	}

	public void tableChanged(TableModelEvent e) {
		editor.setClosed(true);
	}

}
