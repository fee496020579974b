/*
 * Centred cell renderer whose background comes from a per-row list of Color arrays, always using
 * the array slot at the column index fixed when the renderer is built.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ShadeCellRenderer extends DefaultTableCellRenderer
{
	private final List<Color[]> shades;
	private final int shadeColumn;

	ShadeCellRenderer(ShadeTablePanel paramShadeTablePanel, List paramList, int paramInt)
	{
		this.shades = paramList;
		this.shadeColumn = paramInt;
		super.setHorizontalAlignment(CENTER);
	}

	public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2)
	{
		// Row index selects the colour array and the stored column selects the shade, so every row
		// the table renders must have a list entry with at least that many slots.
		Component localComponent = super.getTableCellRendererComponent(paramJTable, paramObject, paramBoolean1, paramBoolean2, paramInt1, this.shadeColumn);
		localComponent.setBackground(((Color[]) this.shades.get(paramInt1))[this.shadeColumn]);
		return localComponent;
	}
}
