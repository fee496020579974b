/*
 * Keeps the cells with the highest grade levels for one period: limit entries plus any ties. While
 * the list holds fewer than limit cells, each offer is added and threshold tracks the lowest level
 * seen. After that, lower levels are rejected and equal levels are added. A higher level triggers
 * a descending sort, then a trim of every cell below the level of the limit-th cell.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class TopNCollector {
	private int limit;
	private final Person date;
	List<Cell> top = new ArrayList<>();
	/**
	 * Lowered by min while the list fills. If every level seen while filling is 1000 or more, it
	 * stays at 1000.
	 */
	int threshold = 1000;

	TopNCollector(int limit, Person d) {
		this.limit = limit;
		this.date = d;
	}

	void offer(Cell i) {
		Messages2[] sharedOptions = Config2.getFlags();

		int c = i.getGradeFor(this.date).getLevel();

		if (top.size() < limit) {
			top.add(i);
			threshold = Math.min(threshold, c);
		} else if (c < threshold) {
			return;
		} else {
			top.add(i);
			if (c == threshold) {
				return;
			}

			// Bubble sort by descending level until a pass makes no swap.
			int sorted = 0;
			while ((sorted == 0)) {
				sorted = 1;
				Cell p1 = null;
				int index = 1;
				int size = top.size();
				while (index < size) {
					p1 = top.get(index - 1);
					Cell p2 = top.get(index);
					int level1 = p1.getGradeFor(this.date).getLevel();
					int level2 = p2.getGradeFor(this.date).getLevel();
					if (sharedOptions != null) {
						break;
					}

					if (level1 < level2) {
						top.set(index - 1, p2);
						top.set(index, p1);
						sorted = 0;
					}

					++index;
					if (sharedOptions != null) {
						break;
					}
				}
			}

			List<Cell> toRemove = new ArrayList<>();

			// Example with limit 2, levels [5, 3, 3] and a new 4: the sort gives [5, 4, 3, 3],
			// threshold becomes 4 and both 3s are removed.
			threshold = top.get(limit - 1).getGradeFor(this.date).getLevel();
			for (int index = limit; index < top.size(); ++index) {
				Cell p = top.get(index);
				int cc = p.getGradeFor(this.date).getLevel();
				if (sharedOptions != null) {
					return;
				}

				if (cc < threshold) {
					toRemove.add(p);
				}
			}

			top.removeAll(toRemove);
		}
	}
}
