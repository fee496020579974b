/*
 * Alignment subclass whose text and symbol at any level is always "0".
 */
package app.ui;

/**
 * Node shown as "0".
 */
class ZeroNode extends Alignment {
	ZeroNode() {
		super(0, null);
	}

	@Override
	public String toString() {
		return "0";
	}

	@Override
	public String symbolAt(final int level) {
		return "0";
	}
}
