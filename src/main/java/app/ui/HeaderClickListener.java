/*
 * Clears the panel's row selection and refreshes the table when a header press lands on the
 * selection column; presses are ignored while the panel is locked.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class HeaderClickListener extends MouseAdapter
{
	final TableColumnModel columnModel;
	final TablePanel panel;

	HeaderClickListener(TablePanel panel, TableColumnModel columnModel)
	{
		super();
		this.panel = panel;
		this.columnModel = columnModel;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (TablePanel.isLocked(panel))
			return;
		int x = e.getX();
		// Maps the press's x coordinate to a view column index, or -1 when the press is past every
		// column.
		int index = columnModel.getColumnIndexAtX(x);
		if (index == TablePanel.SELECT_COLUMN)
		{
			TablePanel.getSelection(panel).clear();
			TablePanel.getModel(panel).fireTableDataChanged();
		}
	}
}
