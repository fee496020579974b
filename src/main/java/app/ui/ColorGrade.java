package app.ui;

import java.awt.Color;
import java.text.DecimalFormatSymbols;

/**
 * ColorGrade is used to convert values to screen colors. Criteria for
 * the values are determined by the current scale limit obtained
 * from Labels. Values are mapped to grade levels, the levels are
 * mapped to 10 pairs of foreground/background-colors.
 */
public class ColorGrade extends Grade {

	/**
	 * Message patterns used for labels and log output
	 */
	private static final String[] messages = decodeMessages();

	public static final ColorGrade UNKNOWN = new UnknownGrade(-2);
	public static final ColorGrade BLANK = new BlankGrade(-1);
	public static final ColorGrade ZERO_GRADE = new WhiteTier(0);

	private static final Color[][] palettes = {
		// black on white
		{ Color.BLACK, new Color(0xff, 0xff, 0xff) },

		// black on LemonChiffon
		{ Color.BLACK, new Color(0xff, 0xfa, 0xcd) },

		// black on Yellow
		{ Color.BLACK, new Color(0xff, 0xff, 0x00) },

		// black on Gold
		{ Color.BLACK, new Color(0xff, 0xd7, 0x00) },

		// black on an orange tone
		{ Color.BLACK, new Color(0xff, 0x96, 0x1e) },

		// white on Tomato
		{ Color.WHITE, new Color(0xff, 0x63, 0x47) },

		// white on OrangeRed
		{ Color.WHITE, new Color(0xff, 0x45, 0x00) },

		// white on Red
		{ Color.WHITE, new Color(0xff, 0x00, 0x00) },

		// white on FireBrick
		{ Color.WHITE, new Color(0xB2, 0x22, 0x22) },

		// white on DarkRed
		{ Color.WHITE, new Color(0x8B, 0x00, 0x00) }
	};

	private static final String[] indexLabels;
	private static final String[] longLabels;

	private final static ColorGrade[] unitsCache;
	private final static ColorGrade[] tensCache;

	private final int  level;
	private final String label;
	private final static String unknownLabel;
	private static double[] highBreaks;
	private static double[] lowBreaks;

	private static double scaleBase;
	private static double limit10;

	private final static char decimalSeparator;

	/**
	 * Ctor.
	 * 
	 * @param level the grade level
	 * 
	 */
	private ColorGrade(int level) {
		this.level = level;

		if (level <= 0) {
			label = messages[6];
		} else if (level > 99) {
			label = Messages2.format(messages[8],
					Integer.valueOf(level / 100),
					Character.valueOf(decimalSeparator),
					Integer.valueOf((level / 10) % 10));
		} else {
			label = Messages2.format(messages[2],
					Character.valueOf(decimalSeparator),
					Integer.valueOf(level / 10), Integer.valueOf(level % 10));
		}
	}

	ColorGrade(int level, AccessMarker marker) {
		this(level);
	}

	/**
	 * Decode the message patterns.
	 *
	 * @return the decoded patterns
	 */
	private static String[] decodeMessages() {
		final String[] result = new String[10];
		final int count = decodeChunks(result, 0, "", 4, 121);
		decodeChunks(result, count, "", 8, 124);
		return result;
	}

	/**
	 * Decode a packed string of chunks into the target array. The first
	 * chunk has the given length, every further chunk is preceded by a
	 * character holding its length.
	 *
	 * @param target the array receiving the decoded chunks
	 * @param count the index of the first free entry in target
	 * @param packed the packed string
	 * @param firstLength the length of the first chunk
	 * @param key the key of this packed string
	 * @return the index of the first free entry after decoding
	 */
	private static int decodeChunks(String[] target, int count, String packed,
			int firstLength, int key) {
		if (packed.isEmpty()) return count;
		int length = firstLength;
		int pos = 0;

		while (true) {
			final char[] chars = packed.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 97;
					break;
				case 1:
					mask = 55;
					break;
				case 2:
					mask = 84;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 30;
					break;
				case 5:
					mask = 17;
					break;
				default:
					mask = 48;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();

			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	/**
	 * Provide the number of palettes available.
	 * 
	 * @return an integer number
	 */
	public static int paletteCount() {
		return palettes.length;
	}

	/**
	 * Get the color that is used to fill the background of a grade.
	 *
	 * @param grade the grade in the range [0, paletteCount() - 1].
	 * @return the background color
	 */
	public static Color fillColorAt(int grade) {
		return palettes[grade][1];
	}

	/**
	 * Provide the color pair associated with this grade.
	 * 
	 * @return the color pair associated with this grade
	 */
	@Override
	public Color[] getPalette() {
		Color[] palette;

		if (level < 0) {
			palette = palettes[0];
		} else {
			palette = palettes[Math.min(palettes.length-1, level/100)];
		}
		
		return palette;
	}

	@Override
	public Color getTextColor() {
		if (level < 0) {
			return Color.BLACK;
		}
		return palettes[Math.min(palettes.length-1, level/100)][0];
	}
	
	@Override
	public Color getFillColor() {
		if (level < 0) {
			return Color.WHITE;
		}
		return palettes[Math.min(palettes.length-1, level/100)][1];
	}
	
	/**
	 * Provide the label of this grade.
	 * 
	 * @return the label
	 */
	@Override
	public String toString() {
		return label;
	}

	@Override
	public String getRangeLabel() {
		if (level < 0) {
			return label;
		} else if (level > 99) {
			return Messages2.format(messages[3],
					Integer.valueOf(level / 100),
					Integer.valueOf((level / 10) % 10));
		} else {
			return Messages2.format(messages[4],
					Integer.valueOf(level / 10), Integer.valueOf(level % 10));
		}
	}

	/**
	 * Convert a value to a color grade. The grade is computed against the
	 * average.
	 * 
	 * @param amount value to grade
	 * @param average Scale that provides the base value for grading
	 * @return a color grade, BLANK if the grading fails
	 */
	public static ColorGrade gradeOfCell(double amount, Scale2 average) {
		ColorGrade result;

		try {
			result = gradeOfValue(amount, average.getValue());
		} catch (Exception exc) {
			result = BLANK;
		}

		return result;
	}

	/**
	 * Convert a value to a color grade. The grade is computed against the
	 * scale base and looked up in the threshold tables by binary search.
	 * 
	 * @param amount value to grade
	 * @param average base for grading
	 * 
	 * @return grade
	 */
	public static ColorGrade gradeOfValue(double amount, double average) {
		final Messages2[] gk = Session.getGuardKeys();
		final double oldAmount = amount;

		if (oldAmount == 0 || average == 0) {
			return ZERO_GRADE;
		}

		if(highBreaks == null) {
			initThresholds();
		}
		amount /= scaleBase;
		amount *= amount;
		amount *= average;

		if (amount < limit10) {
			int imin = 0;
			int imax = lowBreaks.length;
			if (amount <= lowBreaks[1]) {
				return cachedGrade(1);
			}

			for (; (imax > imin) && (gk == null);) {
				int imid = (imin + imax) >> 1;
				switch(Double.compare(lowBreaks[imid - 1], amount)) {
				case -1:
					if (amount <= lowBreaks[imid]) {
						return cachedGrade(imid);
					}
					if(amount < lowBreaks[imid]) {
						imax = imid;
					} else {
						imin = imid + 1;
					}
					break;
				case 0:
				case 1:
				default:
					if(amount < lowBreaks[imid]) {
						imax = imid;
					} else {
						imin = imid + 1;
					}
					break;
				}
			}
			return cachedGrade(imin);
		} else {
			int imin = 10;
			int imax = highBreaks.length;
			if (amount > highBreaks[imax - 1]) {
				return cachedGrade(999);
			}

			for (; (imax > imin) && (gk == null);) {
				int imid = (imin + imax) >> 1;
				switch(Double.compare(highBreaks[imid - 1], amount)) {
				case -1:
					if (amount <= highBreaks[imid]) {
						return cachedGrade(imid * 10);
					}
					if(amount < highBreaks[imid]) {
						imax = imid;
					} else {
						imin = imid + 1;
					}
					break;
				case 0:
				case 1:
				default:
					if(amount < highBreaks[imid]) {
						imax = imid;
					} else {
						imin = imid + 1;
					}
					break;
				}
			}
			return cachedGrade(imin * 10);
		}
	}

	public static ColorGrade cachedGrade(int index) {
		if(index > 900) {
			Log.warn(messages[7], Integer.valueOf(index));
		}
		
		if(index > 990) {
			return tensCache[99];
		}
		if (index > 99) {
			ColorGrade result = tensCache[index / 10];
			if (result == null) {
				result = new ColorGrade(index);
				tensCache[index / 10] = result;
			}
			return result;
		}

		ColorGrade result = unitsCache[index];
		
		if (result == null) {
			result = new ColorGrade(index);
			unitsCache[index] = result;
		}
		
		return result;
	}

	private static void initThresholds() {
		scaleBase = Labels.getScaleBase();
		final Messages2[] gk = Session.getGuardKeys();
		double x = Labels.getScaleLimit() / scaleBase;
		x *= x;
		x /= 10;

		x = Math.pow(x, 0.02);
		highBreaks = new double[100];
		highBreaks[9] = 1;
		int i;
		for(i = 8; (i >= 0) && (gk == null); i--) {
			highBreaks[i] = highBreaks[i + 1] / x;
		}
		for(i = 10; (i < highBreaks.length) && (gk == null); i++) {
			highBreaks[i] = highBreaks[i - 1] * x;
		}
		
		x = Math.pow(x, 0.5);
		lowBreaks = new double[100];
		double value = highBreaks[10];
		for(i = 99; (i > 0) && (gk == null); i--) {
			value /= x;
			lowBreaks[i] = value;
		}
		
		limit10 = Math.sqrt(lowBreaks[99] * highBreaks[10]);
	}

	/**
	 * Get the numeric grade level associated with this grade
	 *
	 * @return the level
	 */
	@Override
	public int getLevel() {
		return level;
	}
	
	/**
	 * Provide the long name for the given grade index.
	 *
	 * @param index the index
	 * @return a String containing the long name
	 */
	public static String longLabelAt(int index) {
		if (index < 0 || index >= palettes.length) {
			return "";
		}

		return longLabels[index];
	}

	/**
	 * Provide the short name for the given grade index.
	 *
	 * @param index the index
	 * @return a String containing the short name
	 */
	public static String shortLabelAt(int index) {

		if (index < 0 || index >= palettes.length) {
			return "";
		}
		
		return indexLabels[index];
	}

	/**
	 * Grade for unknown values
	 * 
	 */
	static final class UnknownGrade extends ColorGrade {

		/**
		 * Ctor.
		 * 
		 * @param level the grade level
		 */
		UnknownGrade(int level) {
			super(level);
		}

		/**
		 * Fill color of this grade.
		 * 
		 * @return the fill color
		 */
		@Override
		public Color getFillColor() {
			return Messages2.DEFAULT_FILL;
		}

		/**
		 * Label of this grade.
		 * 
		 * @return the label for unknown values
		 */
		@Override
		public String toString() {
			return getUnknownLabel();
		}
	}

	/**
	 * Grade for empty values
	 * 
	 */
	static final class BlankGrade extends ColorGrade {

		/**
		 * Ctor.
		 * 
		 * @param level the grade level
		 */
		BlankGrade(int level) {
			super(level);
		}

		/**
		 * Fill color of this grade.
		 * 
		 * @return the fill color
		 */
		@Override
		public Color getFillColor() {
			return Color.WHITE;
		}

		/**
		 * Label of this grade.
		 * 
		 * @return an empty label
		 */
		@Override
		public String toString() {
			return "";
		}
	}
	
	static String getUnknownLabel() {
		return unknownLabel;
	}
	
	static Color[][] getPalettes() {
		return palettes;
	}

	static String[] getIndexLabels() {
		return indexLabels;
	}

	static String[] getLongLabels() {
		return longLabels;
	}

	static {
		unknownLabel = messages[1] == null ? null : Messages2.format(messages[1],
				Messages2.translate(messages[5]));
		decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();

		indexLabels = new String[palettes.length];
		longLabels = new String[palettes.length];

		String key;
		for (int index = 0; index < palettes.length; index++) {
			key = messages[9] + index;
			indexLabels[index] = messages[0] == null ? null : Messages2.format(messages[0],
					Integer.valueOf(index));
			longLabels[index] = Messages2.translate(key);
			if (longLabels[index].equals(key)) {
				longLabels[index] = "";
			}
		}

		unitsCache = new ColorGrade[100];
		tensCache = new ColorGrade[100];
		tensCache[tensCache.length-1] = new ColorGrade(990);
	}
}
