/*
 * Exposes a fixed list of entities, taken from a page context, as an item source with a localized
 * label, and shows each entity by its name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class EntryList extends ItemSource {
	/**
	 * Set once in the constructor and only read after that; copyItems hands out a fresh list, so
	 * changes to the returned list do not reach this one.
	 */
	private final List<Entity> items;

	EntryList(PageContext n) {
		super(n.getConfigNode());
		// The superclass receives the config node first, then the context converts its item list
		// into entities.
		items = n.toItems(n.getItemList());
	}

	@Override
	public String getLabel() {
		return Messages2.getText(label);
	}

	@Override
	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public List<Entity> copyItems() {
		List<Entity> result = new ArrayList<>(items.size());
		result.addAll(items);
		return result;
	}

	@Override
	String formatItem(Object it) {
		if (it instanceof Entity)
			return ((Entity) it).getName();
		return it.toString();
	}

	private static final String label;
	// Decodes the packed label string.
	static {
		// Each character is XORed with 111 combined with a mask picked by its position modulo
		// seven, and the result is interned.
		char[] cryptoArray = "".toCharArray();
		int pos = 0;
		if (cryptoArray.length > 0) do {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 98;
				break;
			case 1:
				mask = 17;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 14;
				break;
			case 5:
				mask = 118;
				break;
			default:
				mask = 41;
				break;
			}
			cryptoArray[pos] = (char) (cryptoArray[pos] ^ (111 ^ mask));
			pos++;
		} while (cryptoArray.length > pos);
		label = new String(cryptoArray).intern();
	}
}
