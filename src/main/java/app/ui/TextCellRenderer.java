/*
 * Shows a value's toString centered on an opaque label with the look-and-feel default border. It
 * never changes colors, so selection and row position do not affect how a cell looks.
 */
package app.ui;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Centered text cell renderer that ignores validation and repaint requests.
 */
class TextCellRenderer extends JLabel implements TableCellRenderer
{
	TextCellRenderer()
	{
		setOpaque(true);
		setHorizontalAlignment(CENTER);
		setBorder(LookAndFeelConfig.getDefaultBorder());
	}
	
	public Component getTableCellRendererComponent(JTable go, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		String[] v = MainFrame.getStrings();
		
		if(value == null)
		{
			setText("");
			if(v == null) return this;
		}
		
		setText(value.toString());

		return this;
	}
	
	/**
	 * Empty overrides skip layout and repaint work for each stamped cell.
	 */
	public void invalidate() {}
	public void validate() {}
	public void revalidate() {}
	public void repaint(final long tm, final int x, final int y, final int width, final int height) {}
	public void repaint(final Rectangle r) {}
	public void repaint() {}
}
