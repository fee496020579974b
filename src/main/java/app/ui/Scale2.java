package app.ui;

/**
 * Metric scale.
 */
public abstract class Scale2 {

	private static final String[] STRINGS;

	static {
		String[] table = new String[8];
		int count = unpackStrings("", 7, 37, table, 0);
		unpackStrings("", 7, 1, table, count);
		STRINGS = table;
	}

	/**
	 * Decodes a block of length-prefixed, masked strings into the table,
	 * starting at the given slot.
	 * 
	 * @return The next free slot
	 */
	private static int unpackStrings(String packed, int firstLength, int key, String[] table, int slot) {
		if (packed.isEmpty()) return slot;
		final int[] mask = { 10, 18, 16, 13, 126, 59, 117 };
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < chars.length);
			table[slot++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return slot;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	public static final Scale2 blank = new BlankScale();
	public static final Scale2 none = new ZeroMeasure();
	private static Scale2[] presets = {
			new FixedScale(0.01),
			new FixedScale(0.1),
			new FixedScale(0.5),
			new FixedScale(1),
			new FixedScale(2),
			new FixedScale(3),
			new FixedScale(4),
			new FixedScale(5),
			new FixedScale(10),
			new FixedScale(50),
			new FixedScale(100) };

	private static final NamedLevel[][] factors;
	private static final double[] thresholds;

	static {
		double[] col = { 0.01, 0.1, 1f, 10f, 100f };
		factors = new NamedLevel[5][col.length];
		for (int alternate = 0; alternate < 5; alternate++) {
			for (int i = 0; i < col.length; i++) {
				factors[alternate][i] = new NamedLevel(alternate, i, col[i]);
			}
		}
		thresholds = new double[col.length - 1];
		for (int i = 0; i < thresholds.length; i++) {
			thresholds[i] = Math.sqrt(col[i] * col[i + 1]);
		}
	}

	public static Scale2 parse(String s) {
		double d;
		try {
			d = ExpressionParser.evaluate(s);
		} catch (Exception e1) {
			if (NameMerger.isBlank(s)) {
				return null;
			}
			try {
				d = Float.parseFloat(s);
			} catch (Exception e2) {
				if (s.charAt(0) == '[') {
					try {
						d = Math.pow(10, Double.parseDouble(s.substring(1, s.length() - 1)) / 3);
						return forValue(d);
					} catch (Exception e) {
					}
				}
				return blank;
			}
		}
		return forValue(d);
	}

	/**
	 * Gets the preset corresponding to the specified value. If a preset does not
	 * match within 1%, then a new scale instance is returned.
	 * 
	 * @param d
	 *            The value
	 * @return The matching preset or a new scale instance
	 */
	public static Scale2 forValue(double d) {


		if (d <= 0.0001) {
			return none;
		}
		for (Scale2 di : presets) {
			double value = di.getValue();
			double delta = Math.abs((value - d) / value);
			if (delta < 0.01) {
				return di;
			}
		}
		return new FixedScale(d);
	}

	public abstract double getValue();

	/**
	 * Gets the label corresponding to the metric.
	 * 
	 * @return The label
	 */
	public abstract String getDisplay();

	/**
	 * Formats the scale measure as a suitable representation based on the
	 * specified presentation style. If the finite scale value is negative or
	 * zero, then an empty string is returned.
	 * 
	 * @param style
	 *            The presentation style
	 * @return A formatted measure
	 */
	public final String format(int style) {
		if (this == blank) {
			return "";
		}
		if (this == none) {
			return "";
		}
		double value = getValue();
		if (value < 0) {
			return "";
		}
		if (value == 0) {
			return "";
		}
		if (style == 2) {
			return ExpressionParser.formatNumber(value);
		}
		int index = getIndex();
		NamedLevel nsi = factors[style][index];
		return nsi.getDisplay();
	}

	/**
	 * Writes the scale details.
	 */
	public abstract void write(FluentWriter writer, int style);

	/**
	 * Gets the representative index for the scale type.
	 * 
	 * @return An index value
	 */
	public abstract int getIndex();

	/**
	 * Gets the corresponding band depending on the specified value.
	 * 
	 * @param size
	 *            The size
	 * @return The band
	 */
	static int findBand(double size) {


		for (int i = 0; i < thresholds.length; i++) {
			double t = thresholds[i];
			int c = size < t ? -1 : size == t ? 0 : 1;
			if (c < 0) {
				return i;
			}
		}
		return factors[0].length - 1;
	}

	public static Scale2 larger(Scale2 s1, Scale2 s2) {
		if (s1 == null) {
			return s2;
		}
		if (s2 == null) {
			return s1;
		}
		if (s1.getValue() > s2.getValue()) {
			return s1;
		}
		return s2;
	}

	public static NamedLevel[] getRow(int i) {
		return factors[i];
	}

	static String labelFor(int i) {
		switch (i) {
			case 0:
				return STRINGS[2];
			case 1:
				return STRINGS[1];
			case 3:
				return Messages2.isPresent(STRINGS[0])
					? STRINGS[6]
					: STRINGS[5];
			case 4:
				return STRINGS[3];
		}
		return null;
	}

	public static String unitName(int i) {
		String key = labelFor(i);
		if (Messages2.isPresent(key)) {
			return Messages2.lookupRaw(key);
		}
		return Messages2.lookupRaw(STRINGS[7]);
	}

	public static String unitSymbol(int i) {
		String key = labelFor(i);
		if (Messages2.isPresent(key)) {
			return Messages2.lookup(key);
		}
		return Messages2.lookup(STRINGS[4]);
	}

}
