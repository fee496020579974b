/*
 * Wraps any object so that it displays as its string form, with null shown as "null".
 */
package app.ui;

class ValueWrapper {
	final Object value;

	ValueWrapper(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
