/*
 * Swing action that inserts a table row at the selected position and then starts editing the first
 * cell of the row below it. It is disabled from the start when the host is read-only.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class InsertRowAction extends AbstractAction
{
	final ColumnHost panel;

	InsertRowAction(ColumnHost panel)
	{
		super();
		this.panel = panel;
		Messages2.attach(this, key);
		setEnabled(!ColumnHost.isReadOnly(panel));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.stopEditing();
		int row = ColumnHost.getTable(panel).getSelectedRow();
		ColumnHost.getModel(panel).insertRow(row);
		// Editing targets row + 1. With no selection, getSelectedRow gives -1, so row 0 is edited.
		// The selection moves only when editing actually starts.
		if (ColumnHost.getTable(panel).editCellAt(row + 1, 0))
			ColumnHost.getTable(panel).changeSelection(row + 1, 0, false, false);
	}

	private final static String key;

	static
	{
		// Each char is XORed with 40 ^ mask, with mask cycling through seven values by index mod
		// 7. The length guard skips the loop for zero-length input.
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0) do
		{
			int mask;
			switch (index % 7)
			{
			case 0 :
				mask = 66;
				break;
			case 1 :
				mask = 113;
				break;
			case 2 :
				mask = 57;
				break;
			case 3 :
				mask = 35;
				break;
			case 4 :
				mask = 50;
				break;
			case 5 :
				mask = 80;
				break;
			default :
				mask = 113;
				break;
			}
			chars[index] = (char) (chars[index] ^ (40 ^ mask));
			index++;
		}
		while (index < chars.length);
		key = new String(chars).intern();
	}
}
