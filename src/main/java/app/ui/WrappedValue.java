/*
 * Holds any value and shows it as its string form, or "null".
 */
package app.ui;

class WrappedValue {
	final Object value;

	WrappedValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
