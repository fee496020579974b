package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** Colours for the series of a chart, handed out in turn **/
public class ColorPalette3 {

	private static final Color[] DEFAULT_COLORS = {
		new Color(0x1f77b4), new Color(0xff7f0e), new Color(0x2ca02c), new Color(0xd62728),
		new Color(0x9467bd), new Color(0x8c564b), new Color(0xe377c2), new Color(0x7f7f7f),
		new Color(0xbcbd22), new Color(0x17becf)
	};

	private final Color[] colors;
	private int next;

	public ColorPalette3() {
		this(DEFAULT_COLORS);
	}

	private ColorPalette3(Color[] colors) {
		this.colors = colors;
	}

	/** The palette given by the element's colour list (#rrggbb values), or null if it has none **/
	public static ColorPalette3 fromElement(IniElement el) {
		String spec = el.getAttr("");
		if (spec == null)
			return null;
		List<Color> list = new ArrayList<Color>();
		for (String part : StringSplitter.split(spec, ',', ' ', ';')) {
			try {
				list.add(Color.decode(part.trim()));
			}
			catch (NumberFormatException e) {
				// entries that are not colours are left out
			}
		}
		if (list.isEmpty())
			return null;
		return new ColorPalette3(list.toArray(new Color[0]));
	}

	public Color nextColor() {
		Color c = colors[next % colors.length];
		next++;
		return c;
	}

	public Color fillColorAt(int index) {
		if (index < 0)
			index = 0;
		return colors[index % colors.length];
	}
}
