/*
 * Centres every cell's content. Paints the first two rows light grey and the rest in the table's
 * own background, and leaves selected cells in the selection colours.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders the grid's cells centred; the two heading rows on a grey ground. */
class GridCellRenderer extends DefaultTableCellRenderer
{
	GridCellRenderer()
	{
		super.setHorizontalAlignment(CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		Component component = super.getTableCellRendererComponent(table, value, selected, focused, row, column);
		if (!selected)
			component.setBackground(row < 2 ? Color.LIGHT_GRAY : table.getBackground());
		return component;
	}
}
