/*
 * Fixed AWT colors for status display; DEFAULT and the three LEVEL constants reuse the gray,
 * green, yellow and red instances.
 */
package app.ui;

import java.awt.Color;

public class ColorPalette2
{
	public static final Color GOOD = Color.GREEN;

	public static final Color
		WARNING = Color.YELLOW;

	public static final Color ERROR = Color.RED;

	public static final Color NEUTRAL = Color.LIGHT_GRAY;

	public static final Color DEFAULT = NEUTRAL;

	public static final Color LEVEL_ZERO = GOOD;

	public static final Color LEVEL_ONE = WARNING;

	public static final Color LEVEL_TWO = ERROR;

	/**
	 * True when s has a decimal digit at index i.
	 */
	private static boolean lambda$onlyDigits$1(String s, int i)
	{
		return Character.isDigit(s.charAt(i));
	}
}
