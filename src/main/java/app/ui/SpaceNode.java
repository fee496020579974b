package app.ui;

/**
 * Node shown as a single space.
 */
class SpaceNode extends Alignment {
	SpaceNode() {
		super(0, null);
	}

	@Override
	public String toString() {
		return " ";
	}

	@Override
	public String symbolAt(final int level) {
		return " ";
	}
}
