package app.ui;

/**
 * The view mode of a scenario window and the filter it implies:
 * 1 all positions, 2 the upper part of the value range, 3 the upper part of any range, 4 the highest graded few.
 */
class ContextModel implements FilterSettings {
	private static final double UPPER_FRACTION = 0.25;
	private static final int TOP_COUNT = 10;

	private int mode = 1;

	ContextModel(Session session) {
	}

	int getMode() {
		return mode;
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean accepts(Cell cell) {
		return cell != null && cell.getBorderStyle() != null && !cell.getBorderStyle().isInactive();
	}

	@Override
	public boolean isValueFilterEnabled() {
		return mode == 2;
	}

	@Override
	public boolean isFullFilterEnabled() {
		return mode == 3;
	}

	@Override
	public boolean isTopNEnabled() {
		return mode == 4;
	}

	@Override
	public int getTopN() {
		return TOP_COUNT;
	}

	@Override
	public double getValueFraction() {
		return UPPER_FRACTION;
	}

	@Override
	public double getLabelFraction() {
		return UPPER_FRACTION;
	}

	@Override
	public double getGradeFraction() {
		return UPPER_FRACTION;
	}
}
