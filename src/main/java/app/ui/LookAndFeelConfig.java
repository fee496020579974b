package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

/**
 * Configuration for modifying the Look and Feel defaults.
 */
public class LookAndFeelConfig {

	private static final String[] keys;
	// Decodes the packed string table: two segments, each with its own key;
	// the first block of a segment has a fixed length, every following block
	// is prefixed by its length.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String[] eventStrings = { "", "" };
		char[] firstLengths = { '\n', '\u000f' };
		int[] passKeys = { 127, 73 };
		for (int pass = 0; pass < eventStrings.length; pass++) {
			String eventString = eventStrings[pass];
			char eventChar = firstLengths[pass];
			int startIndex = -1;
			while (eventString.length() > 0) {
				startIndex++;
				String block = eventString.substring(startIndex, startIndex + eventChar);
				char[] charArray = block.toCharArray();
				int index = 0;
				// every block is run through at least once
				do {
					charArray[index] = (char)(charArray[index] ^ (passKeys[pass] ^ (index % 7 != 0 ? index % 7 != 1 ? index % 7 != 2 ? index % 7 != 3 ? index % 7 != 4 ? index % 7 != 5 ? 89 : 95 : 118 : 123 : 73 : 1 : 63)));
					index++;
				} while (index < charArray.length);

				String message = new String(charArray).intern();
				decoded[count++] = message;
				startIndex += eventChar;
				if (startIndex >= eventString.length())
					break;
				eventChar = eventString.charAt(startIndex);
			}
		}

		keys = decoded;
	}
	private static int baseFontSize;
	private static String fontName;
	private static int scaledHeight = 18;
	private static int scaledWidth = 18;
	/**
	 * Applies a modified LookAndFeel Font, using stored settings
	 */
	public static void applyLookAndFeel() {
		try {
			baseFontSize = PrefStore.getIntSetting();
			fontName = PrefStore.getStringSetting();
			scaledHeight = baseFontSize * 15/10;
			scaledWidth = baseFontSize * 15/10;
			scaleFonts(UIManager.getDefaults());
			scaleFonts(UIManager.getLookAndFeelDefaults());
		} catch (Throwable t) {
			Log.log((Object) t);
		}
	}

	private static void scaleFonts(UIDefaults uiDef) {
		boolean active = Dialogs.isActive();
		Enumeration keyEnumeration = uiDef.keys();
		while (keyEnumeration.hasMoreElements()) {
			Object key = keyEnumeration.nextElement();
			Object value = uiDef.get(key);
			if (!active)
				return;
			if (value instanceof Font) {
				Font font = (Font)value;
				if (value instanceof FontUIResource) {
					uiDef.put(key, new FontUIResource(fontName, font.getStyle(), baseFontSize));
				} else {
					uiDef.put(key, new Font(fontName, font.getStyle(), baseFontSize));
				}
			}
		}

		uiDef.put(keys[4], scaledHeight);
		uiDef.put(keys[5], scaledWidth);
	}

	public static Font getDefaultFont() {
		try {
			return UIManager.getDefaults().getFont(keys[0]);
		} catch (Exception e) {
			return null;
		}
	}

	public static Color getBackgroundColor() {
		try {
			return UIManager.getColor(keys[2]);
		} catch (Exception e) {
			return Color.WHITE;
		}
	}

	public static Color getForegroundColor() {
		try {
			return UIManager.getColor(keys[3]);
		} catch (Exception e) {
			return Color.BLACK;
		}
	}

	public static int getScaledHeight() {
		return scaledHeight;
	}

	public static Border getDefaultBorder() {
		try {
			return UIManager.getBorder(keys[1]);
		} catch (Exception e) {
			return BorderFactory.createEmptyBorder();
		}
	}
}
