/*
 * Builds a popup when the user right-clicks the rating table; its entries set or clear one rating.
 * The clicked row picks the model's row handler, the clicked column (in model order) picks the
 * person, and the panel supplies the item. Each entry changes the value through the handler and
 * then fires a row update so the table repaints that row.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/** Right-click on a rating cell of the item's table: a menu of the maturity levels to set, and one to clear it. */
class TableMouseListener extends MouseAdapter {
	final TableViewPanel owner;

	private TableMouseListener(TableViewPanel owner) {
		this.owner = owner;
	}

	TableMouseListener(TableViewPanel owner, Object unused) {
		this(owner);
	}

	@Override
	public void mousePressed(MouseEvent event) {
		// Either the platform's popup trigger or a plain third-button press opens the menu.
		if (!event.isPopupTrigger() && event.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		if (TableViewPanel.isReadOnly(owner)) {
			return;
		}
		JTable table = TableViewPanel.getTable(owner);
		int row = table.rowAtPoint(event.getPoint());
		int column = table.convertColumnIndexToModel(table.columnAtPoint(event.getPoint()));
		ListTableModel model = TableViewPanel.getTableModel(owner);
		Row handler = model.getColumnHandler(row);
		Person person = model.getScope(column);
		Item2 item = TableViewPanel.getHandler(owner);
		// No menu appears when the row has no handler, the column has no person or the panel has
		// no item.
		if (handler == null || person == null || item == null) {
			return;
		}
		// Selects the clicked cell by its view column index, so the highlight lands on the cell
		// that was clicked.
		table.changeSelection(row, table.columnAtPoint(event.getPoint()), false, false);
		JPopupMenu menu = new JPopupMenu();
		for (RatingLevel level : RatingLevel.MATURITY_05) {
			JMenuItem entry = new JMenuItem(level.getLabel());
			entry.addActionListener(e -> {
				handler.propagate(item, person, level, true);
				model.fireTableRowsUpdated(row, row);
			});
			menu.add(entry);
		}
		JMenuItem na = new JMenuItem(RatingLevel.NA.getLabel());
		na.addActionListener(e -> {
			handler.propagate(item, person, RatingLevel.NA, true);
			model.fireTableRowsUpdated(row, row);
		});
		menu.add(na);
		menu.addSeparator();
		JMenuItem clear = new JMenuItem(RatingLevel.NS.getLabel());
		clear.addActionListener(e -> {
			handler.clearValue(item, person);
			model.fireTableRowsUpdated(row, row);
		});
		menu.add(clear);
		menu.show(table, event.getX(), event.getY());
	}
}
