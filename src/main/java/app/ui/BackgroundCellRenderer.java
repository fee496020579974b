/*
 * Renders each table cell with one shared, centered, opaque label. Rows alternate between two
 * colors from Messages2.rowColors, null cells are shaded light gray, and the selection background
 * is applied last so it wins. Layout and repaint calls are swallowed, and property change events
 * are filtered down to one name.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Centered cell renderer with alternating row backgrounds.
 */
public class BackgroundCellRenderer extends JLabel implements TableCellRenderer
{
	public BackgroundCellRenderer()
	{
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}
	
	public Component getTableCellRendererComponent(JTable go, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		Messages2[] init = WindowHelper.getMessages();

		// row & 1 picks the color by parity: row 4 uses rowColors[0] and row 5 uses rowColors[1].
		setBackground(Messages2.rowColors[row & 1]);
		
		if(value == null)
		{
			setBackground(Color.LIGHT_GRAY);
			setText(null);
			if(init == null)
				setText(value.toString());
		}
		else setText(value.toString());
		
		if(isSelected) setBackground(go.getSelectionBackground());

		return this;
	}
	
	/**
	 * Empty overrides keep this stamped label from queuing layout or repaint work every time the
	 * table paints a cell, as DefaultTableCellRenderer does.
	 */
	public void invalidate() {}
	public void validate() {}
	public void revalidate() {}
	public void repaint(final long tm, final int x, final int y, final int width, final int height) {}
	public void repaint(final Rectangle r) {}
	public void repaint() {}

	// only one property's changes are passed on
	protected void firePropertyChange(String p, Object o, Object n)
	{
		if(p.equals(forwardedProperty)) super.firePropertyChange(p, o, n);
	}

	@Override
	public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {}

	private final static String forwardedProperty;
	static
	{
		// decode the obfuscated string
		char[] cs = "".toCharArray();
		int j = 0;
		if (cs.length > 0) do
		{
			cs[j] ^= (char)(27 ^ (j%7==0?45:(j%7==1?20:(j%7==2?57:(j%7==3?85:(j%7==4?90:
				(j%7==5?76:75)))))));
			j++;
		}
		while(j < cs.length);
		forwardedProperty = new String(cs).intern();
	}
}
