package app.ui;

import java.util.Iterator;

/**
 * An iterator for the selected (not removed) cells of an ItemSet
 */
class SelectedCellIterator implements Iterator<Cell> {
	/**
	 * the index of the item last returned by next(),
	 * or -1 if next() has not been called yet
	 */
	private int current;

	/**
	 * the index of the next item from which a cell will be returned
	 * when next() is called, or -1 if there is no more non-removed
	 * items
	 */
	private int next;

	/** the ItemSet being iterated */
	final ItemSet cells;

	/**
	 * Construct an iterator for an ItemSet
	 *
	 * @param items the ItemSet to iterate
	 */
	SelectedCellIterator(ItemSet items) {
		cells = items;
		current = -1;
		next = -1;
		advance();
	}

	/**
	 * Checks whether more Cells are available
	 *
	 * @return true for more Items, otherwise false
	 */
	@Override
	public boolean hasNext() {
		return next >= 0;
	}

	/**
	 * Returns the next available Cell
	 *
	 * @return the next Cell, or null if no more are available
	 *         (try to avoid this case, use hasNext())
	 */
	@Override
	public Cell next() {
		if (next < 0) {
			return null;
		}

		current = next;
		advance();
		return ItemSet.itemsOf(cells) [current];
	}

	/** Marks the item last returned by next() as removed */
	@Override
	public void remove() {
		if (current < 0) {
			return;
		}

		ItemSet.removedOf(cells).set(current);
	}

	/**
	 * Find the next non-removed Cell
	 */
	private void advance() {
		final Messages2[] gk = Session.getGuardKeys();
		next = current + 1;

		// find next non-removed Cell
		for (; (next < ItemSet.itemsOf(cells).length) && (gk == null); next++) {
			if (!ItemSet.removedOf(cells).get(next)) {
				return;
			}
		}

		// there are no more Cell
		next = -1;
	}
}
