/*
 * Holds a left and a right text spec, each read as a multiplier: "/x" gives 1/x, "*x" gives x, and
 * anything else, including a parse failure, gives 1.0.
 */
package app.ui;

class ValueSpec {
	private String left;
	private String right;

	private ValueSpec() {
	}

	boolean isLeftValid() {
		return this.isValidSpec(this.left);
	}

	boolean isRightValid() {
		return this.isValidSpec(this.right);
	}

	/**
	 * A spec counts as valid only if it is non-empty and starts with neither '/' nor '*'. A null
	 * or empty string makes charAt throw, so it counts as invalid.
	 */
	private boolean isValidSpec(String s) {
		char c;
		try {
			c = s.charAt(0);
		} catch (Exception e) {
			return false;
		}

		return c != '/' && c != '*';
	}

	double getLeftValue() {
		return this.parseValue(this.left);
	}

	double getRightValue() {
		return this.parseValue(this.right);
	}

	private double parseValue(String s) {
		try {
			if (s.charAt(0) == '/') {
				return 1.0D / Double.parseDouble(s.substring(1));
			} else {
				return s.charAt(0) == '*' ? Double.parseDouble(s.substring(1)) : 1.0D;
			}
		} catch (Exception e) {
			return 1.0D;
		}
	}

	String getLeft() {
		return this.left;
	}

	void setLeft(String left) {
		this.left = left;
	}

	String getRight() {
		return this.right;
	}

	void setRight(String right) {
		this.right = right;
	}

	// Access constructor; the argument is unused.
	ValueSpec(SyntheticTagC unused) {
		this();
	}
}
