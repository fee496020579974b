/*
 * Clears the entry of each selected row's item in the table window, then recalculates the model
 * and refreshes the table once.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Takes the entries of the items in the selected rows away. */
class SecondExtraAction extends AbstractAction
{
	final MainWindow4 owner;

	SecondExtraAction(MainWindow4 owner)
	{
		this.owner = owner;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JTable table = MainWindow4.getTable(owner);
		GridTableModel model = MainWindow4.getTableModel(owner);
		boolean changed = false;
		for (int row : table.getSelectedRows())
		{
			ProjectNode node = model.getNodeAt(row);
			if (node == null || !node.canModify() || model.getItem(node) == null)
				continue;
			// The entry is reset to Item3.NONE with value 0.0, a null argument and a fresh empty
			// set.
			model.setEntry(node, Item3.NONE, 0.0, null, new HashSet<>());
			changed = true;
		}
		// When every selected row was skipped, nothing is recalculated or fired; otherwise one
		// recalculation and one refresh cover all rows.
		if (!changed)
			return;
		model.recalculate();
		model.fireTableDataChanged();
	}
}
