/*
 * Renders a text table with one row per element of the given list. Each row shows a name from
 * RowNames together with a format key, a border style and a background name, taken from whichever
 * of four supported types the element is.
 */
package app.ui;

import java.util.List;

class SummaryTable extends ChartBase {
	private static final String rowFormat;

	static {
		char[] chars = "".toCharArray();
		int i = 0;
		if (chars.length > 0) do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 36;
				break;
			case 1:
				mask = 66;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 37;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 111;
				break;
			default:
				mask = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ (85 ^ mask));
			i++;
		} while (i < chars.length);
		// rowFormat is built once at class load and must accept four arguments: the name, the
		// alignment key, the order text and the fill name.
		rowFormat = new String(chars).intern();
	}
	
	SummaryTable(List t) {
		for (int i = 0; i < t.size(); ++i) {
			// Each row has its own try block, so a failure in one row is logged and the remaining
			// rows are still drawn.
			try {
				String name = RowNames.nameOf(i);
				String align = null;
				ProjectNode order = null;
				FillSpec fillSpec = null;
				Object subject = t.get(i);
				
				if (subject instanceof FieldSettings) {
					FieldSettings field = (FieldSettings)subject;
					align = field.getFormat();
					order = field.getBorderStyle();
					fillSpec = field.getBackground();
				}
				else if (subject instanceof LayerSettings) {
					LayerSettings set = (LayerSettings)subject;
					align = set.getNumberFormat().getKey();
					order = set.getBorderStyle();
					fillSpec = set.getBackground();
				}
				else if (subject instanceof Cell) {
					Cell cell = (Cell)subject;
					align = cell.getNumberFormat().getKey();
					order = cell.getBorderStyle();
					fillSpec = cell.getBackground();
				}
				else if (subject instanceof EntryResolver) {
					EntryResolver fr = (EntryResolver)subject;
					align = fr.getEntry().getKey();
					order = fr.getFirstGroup();
					fillSpec = fr.getChoice();
				}
				
				// If an element matches none of the four types, order stays null, so this call
				// throws and that row is only logged.
				String row = String.format(rowFormat, name, align,
					order.toString(), fillSpec.getName());
				// Rows are stacked 20 pixels apart, starting at y = 0.
				drawText(row, 6, 0.0, 20 * i);
			}
			catch (Exception ex) {
				Log.error(ex);
			}
		}
	}
}
