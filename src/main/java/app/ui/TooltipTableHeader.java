/*
 * Table header that shows, for the column under the mouse, the tooltip at that column's index in a
 * given array.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TooltipTableHeader extends JTableHeader
{
	private String[] tooltips;

	public TooltipTableHeader(TableColumnModel paramTableColumnModel, String[] paramArrayOfString)
	{
		super(paramTableColumnModel);
		this.tooltips = paramArrayOfString;
	}

	public String getToolTipText(MouseEvent paramMouseEvent)
	{
		int i = columnAtPoint(paramMouseEvent.getPoint());
		// A point outside any column gives -1, and a short or null array also throws; the catch
		// turns each of these into no tooltip.
		try
		{
			return this.tooltips[i];
		} catch (Exception localException)
		{
		}
		return null;
	}
}
