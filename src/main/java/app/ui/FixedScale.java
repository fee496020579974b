/*
 * Scale holding one fixed value; formatting goes through Scale2.format, and the band index is
 * computed lazily via findBand.
 */
package app.ui;

public class FixedScale extends Scale2 {
	private final double value;
	/**
	 * -1 means not yet computed; findBand returns a non-negative band, so it is called at most
	 * once.
	 */
	private int cachedIndex = -1;

	FixedScale(double value) {
		this.value = value;
	}

	@Override
	public double getValue() {
		return value;
	}

	@Override
	public String getDisplay() {
		return format(2);
	}

	@Override
	public void write(FluentWriter writer, int style) {
		// Style 2 writes the raw number; other styles write the text from format.
		if (style == 2) {
			writer.appendDouble(value);
			return;
		}
		writer.appendString(format(style));
	}

	@Override
	public int getIndex() {
		if (cachedIndex < 0) {
			cachedIndex = findBand(value);
		}
		return cachedIndex;
	}

	@Override
	public String toString() {
		return format(2);
	}
}
