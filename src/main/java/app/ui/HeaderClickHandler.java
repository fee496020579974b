/*
 * Reacts to a mouse press on a table header by finding the model column under the pointer and
 * acting on what that column holds. A key column clears the selected keys. A person column sorts
 * on a left click and filters on a right click. A group column adds the group to the detail
 * selection and asks for a refresh. Each press ends by telling the table model its data changed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

class HeaderClickHandler extends MouseAdapter {
	@Override
	public void mousePressed(MouseEvent evt) {
		int x = evt.getX();
		// The x position is turned into a view column index and then into a model index, so the
		// checks below still hold after the user reorders columns.
		TableColumnModel cols = table.getColumnView().getColumnModel();
		int last = cols.getColumnIndexAtX(x);
		int col = table.getColumnView().convertColumnIndexToModel(last);

		if (col == table.getTableModel().keyColumn) {
			table.getSelectedKeys().clear();
		} else if (table.getTableModel().getPersonAt(col) != null) {
			Person person = table.getTableModel().getPersonAt(col);

			if (SwingUtilities.isLeftMouseButton(evt)) {
				table.getTableModel().sortBy(person);
				table.getColumnView().repaint();
				table.getHeader().repaint();

				// The popup is shown again only if one already exists; a sort never opens a new
				// one.
				if (table.getPopup() != null) {
					table.showPopup();
				}
			} else if (SwingUtilities.isRightMouseButton(evt)) {
				table.getTableModel().filterBy(person);
				table.getColumnView().repaint();
				table.getHeader().repaint();
			}
		} else if (table.getTableModel().getGroupAt(col) != null) {
			table.getDetailHost().getSelection().add(table.getTableModel().getGroupAt(col));
			table.getColumnView().repaint();
			table.getHeader().repaint();
			try {
				((Refreshable) table.getRefresher()).refresh();
			} catch (Exception ex) {
				// a failed refresh does not stop the table update
			}
		}
		// This runs on every press, including one that matched no branch.
		table.getTableModel().fireTableDataChanged();
	}

	private HeaderClickHandler(MainWindow4 table) {
		this.table = table;
	}

	/**
	 * The second argument is never read; this only gives package code a way to reach the private
	 * constructor.
	 */
	HeaderClickHandler(MainWindow4 table, Object unused) {
		this(table);
	}

	final MainWindow4 table;
}
