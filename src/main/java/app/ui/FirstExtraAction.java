/*
 * Takes the first selected row whose node has an item as the source. It then copies the source's
 * item, amount, note and elements to the other selected rows' nodes that have no own children and
 * can be modified. Finally it recalculates and refreshes the table once.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Gives the items of the selected rows the entry of the first selected item that has one. */
class FirstExtraAction extends AbstractAction
{
	final MainWindow4 owner;

	FirstExtraAction(MainWindow4 owner)
	{
		this.owner = owner;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		JTable table = MainWindow4.getTable(owner);
		GridTableModel model = MainWindow4.getTableModel(owner);
		ProjectNode source = null;
		// Rows are visited in the order getSelectedRows returns them, so the source is the
		// earliest qualifying selected row.
		for (int row : table.getSelectedRows())
		{
			ProjectNode node = model.getNodeAt(row);
			if (node != null && model.getItem(node) != null)
			{
				source = node;
				break;
			}
		}
		if (source == null)
			return;
		for (int row : table.getSelectedRows())
		{
			ProjectNode node = model.getNodeAt(row);
			if (node == null || node == source || node.hasOwnChildren() || !node.canModify())
				continue;
			// Each target gets a set of its own, so targets share no element set with the source
			// or with each other.
			Set<Item4> elements = new HashSet<>();
			if (model.getElements(source) != null)
				elements.addAll(model.getElements(source));
			model.setEntry(node, model.getItem(source), model.getAmount(source), model.getNote(source), elements);
		}
		// Recalculation runs once, after every target is updated.
		model.recalculate();
		model.fireTableDataChanged();
	}
}
