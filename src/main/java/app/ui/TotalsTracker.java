/*
 * Feeds each value into two running sums at once, and reads each sum back with 0.0 as the fallback
 * passed to valueOr.
 */
package app.ui;

class TotalsTracker {
	RunningSum first = new RunningSum();
	RunningSum second = new RunningSum();

	private TotalsTracker() {
	}

	void add(double v) {
		first.add(v);
		second.add(v);
	}

	double getFirst() {
		return first.valueOr(0.0);
	}

	double getSecond() {
		return second.valueOr(0.0);
	}

	// Access constructor; the argument is unused.
	TotalsTracker(SyntheticTagC unused) {
		this();
	}

}
