/*
 * Adds doubles and returns the fallback until the first add, even an add of zero.
 */
package app.ui;

class RunningSum {
	private double sum;
	private boolean empty = true;

	void add(double v) {
		sum += v;
		empty = false;
	}

	double valueOr(double fallback) {
		return empty ? fallback : sum;
	}
}
