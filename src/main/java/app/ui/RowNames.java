package app.ui;

/**
 * Names of the rows of a legend or table the way sheets name columns: A to Z, then AA, AB, and so on.
 */
final class RowNames {

	private RowNames() {
	}

	static String nameOf(int index) {
		if (index < 0) {
			throw new IllegalArgumentException(String.valueOf(index));
		}
		StringBuilder name = new StringBuilder();
		int n = index;
		do {
			name.insert(0, (char) ('A' + n % 26));
			n = n / 26 - 1;
		} while (n >= 0);
		return name.toString();
	}
}
