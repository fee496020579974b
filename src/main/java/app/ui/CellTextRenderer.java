/*
 * Renders table cells as centered, opaque text produced by toDisplayText, with formatting flags
 * taken from the session the renderer was built with. Non-null cells alternate background by row
 * parity and take the selection color when selected, while null cells are blank. toDisplayText is
 * public and static, so other code can format values the same way without a renderer.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Centered cell renderer that formats values for display with the settings
 * of the given session.
 */
public class CellTextRenderer extends JLabel implements TableCellRenderer
{
	private final Session context;
	
	public CellTextRenderer(Session context)
	{
		this.context = context;
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}
	
	public Component getTableCellRendererComponent(JTable go, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		Messages2[] init = WindowHelper.getMessages();

		// A null value clears the text. A selected cell keeps the selection background only when
		// WindowHelper.getMessages() is non-null; otherwise it falls through to light gray.
		if(value == null)
		{
			setText(null);
			if(isSelected)
			{
				setBackground(go.getSelectionBackground());
				if(init != null) return this;
			}
			setBackground(Color.LIGHT_GRAY);
			return this;
		}
		
		setBackground(Messages2.rowColors[row & 1]);
		setText(CellTextRenderer.toDisplayText(context, value));
		
		if(isSelected) setBackground(go.getSelectionBackground());

		return this;
	}
	
	public void invalidate() {}
	public void validate() {}
	public void revalidate() {}
	public void repaint(final long tm, final int x, final int y, final int width, final int height) {}
	public void repaint(final Rectangle r) {}
	public void repaint() {}

	// only one property's changes are passed on
	protected void firePropertyChange(String p, Object o, Object n)
	{
		if(p.equals(messages[1])) super.firePropertyChange(p, o, n);
	}
	
	@Override
	public void firePropertyChange(final String propertyName, final boolean oldValue, final boolean newValue) {}

	/**
	 * Type checks run in the listed order and the first match decides. Unknown types are logged at
	 * debug with their class and shown through toString. A null object returns null before context
	 * is touched.
	 */
	public static String toDisplayText(Session context, Object o)
	{
		if(o == null) return null;
		
		// The int from context.getPluginHost().layoutChildren() is passed as flags to both format
		// calls below.
		int flags = context.getPluginHost().layoutChildren();
		
		if(o instanceof TypeRef)
		{
			TypeRef tr = (TypeRef)o;
			
			// A TypeRef prefers its type's formatted text, then its source's toString, and yields
			// null when it has neither.
			if(tr.getType() != null) return tr.getType().format(flags);
			
			if(tr.getSource() != null)
				return (String)tr.getSource().toString();
			
			return null;
		}
		
		if(o instanceof Alignment) return ((Alignment)o).format(flags);
		
		if(o instanceof ChoiceLabel) return ((ChoiceLabel)o).getKey();
		
		if(o instanceof Value) return o.toString();
		
		if(o instanceof String) return (String)o;
		
		Log.debug(messages[0], o.getClass());
		
		return o.toString();
	}

	private static final String[] messages;
	static
	{
		// decode the packed strings, chunk by chunk
		String[] ss = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunk = '\u0016';
		int pos = -1;
		while(packedLength > 0)
		{
			pos++;
			char[] cs = packed.substring(pos, pos + chunk).toCharArray();
			int j = 0;
			do
			{
				cs[j] ^= (char)(100 ^ (j%7==0?67:(j%7==1?36:(j%7==2?48:(j%7==3?39:(j%7==4?3:
					(j%7==5?73:98)))))));
				j++;
			}
			while(j < cs.length);
			ss[count++] = new String(cs).intern();
			if((pos += chunk) >= packedLength) break;
			chunk = packed.charAt(pos);
		}
		messages = ss;
	}
}
