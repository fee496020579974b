/*
 * Key handler for an editable item table. A digit picks the maturity level at that position in
 * RatingLevel.MATURITY_05, and Delete clears instead. The choice is applied to every selected row
 * that has a row handler, crossed with every selected column that maps to a profile. The model is
 * then refreshed and the key event is consumed.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/** Keys on the item's table: a digit 0-5 sets that maturity level on the selected rating cells, Delete clears them. */
class TableColumnListener extends KeyAdapter {
	final TableViewPanel owner;

	TableColumnListener(TableViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		if (TableViewPanel.isReadOnly(owner)) {
			return;
		}
		char c = event.getKeyChar();
		RatingLevel level = null;
		boolean clear = event.getKeyCode() == KeyEvent.VK_DELETE;
		// The accepted digits are bounded by the array's length; for example, '3' picks entry 3
		// when the array has at least four entries.
		if (c >= '0' && c < '0' + RatingLevel.MATURITY_05.length) {
			level = RatingLevel.MATURITY_05[c - '0'];
		}
		if (level == null && !clear) {
			return;
		}
		JTable table = TableViewPanel.getTable(owner);
		ListTableModel model = TableViewPanel.getTableModel(owner);
		Item2 item = TableViewPanel.getHandler(owner);
		if (item == null) {
			return;
		}
		for (int row : table.getSelectedRows()) {
			Row handler = model.getColumnHandler(row);
			if (handler == null) {
				continue;
			}
			for (int viewColumn : table.getSelectedColumns()) {
				// Columns are resolved through their model index, so moved columns still hit the
				// right profile.
				Person person = model.getScope(table.convertColumnIndexToModel(viewColumn));
				if (person == null) {
					continue;
				}
				if (clear) {
					handler.clearValue(item, person);
				} else {
					handler.propagate(item, person, level, true);
				}
			}
		}
		model.fireTableDataChanged();
		event.consume();
	}
}
