package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the whole item tree of the grid down to the level in the level field. */
class GridLevelAction extends AbstractAction
{
	private final RowSelectTree grid;
	private final GridTableModel model;
	private final IndexSource level;

	GridLevelAction(RowSelectTree grid, GridTableModel model, IndexSource level)
	{
		this.grid = grid;
		this.model = model;
		this.level = level;
		Messages2.initAction(this, null);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		grid.clearSelection();
		grid.expandToDepth(level.getIndex() + 1, null, false);
		model.fireTableDataChanged();
	}
}
