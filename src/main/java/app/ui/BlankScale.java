package app.ui;

/**
 * Scale without a value, shown as a single space.
 */
class BlankScale extends Scale2 {
	BlankScale() {
	}

	@Override
	public String toString() {
		return " ";
	}

	@Override
	public double getValue() {
		return 0;
	}

	@Override
	public String getDisplay() {
		return " ";
	}

	@Override
	public void write(FluentWriter writer, int style) {
		writer.endBlock();
	}

	@Override
	public int getIndex() {
		return 0;
	}
}
