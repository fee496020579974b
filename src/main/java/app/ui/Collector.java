/*
 * Collects distinct non-null cells in the order they are added. build then labels each cell with
 * the marks followed by its 1-based rank, padded on the left to the number of digits in the total.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Gathers the cells of one ranked table in order and numbers them. */
class Collector {
	private final char[] marks;
	private final List<Cell> cells = new ArrayList<>();

	Collector(Session model, char[] marks) {
		this.marks = marks;
	}

	void add(Cell cell) {
		// Duplicates are detected with contains, which compares by equals.
		if (cell != null && !cells.contains(cell))
			cells.add(cell);
	}

	List<Entry> build() {
		List<Entry> entries = new ArrayList<>(cells.size());
		// For example, 12 cells give a width of 2, so rank 3 is labelled with the marks plus " 3"
		// and rank 12 with the marks plus "12".
		int width = String.valueOf(cells.size()).length();
		for (int i = 0; i < cells.size(); i++) {
			StringBuilder label = new StringBuilder();
			label.append(marks);
			String rank = String.valueOf(i + 1);
			for (int pad = rank.length(); pad < width; pad++)
				label.append(' ');
			label.append(rank);
			entries.add(new Entry(cells.get(i), label.toString()));
		}
		return entries;
	}
}
