/*
 * Keeps a session's Table2 holdings, loads them from XML and saves them to XML, and flattens their
 * cells into one list with an index by ProjectNode. getActiveHoldings drops holdings whose
 * border-style node is no longer active. save and getItems both go through it, so pruning is a
 * lasting side effect of calling either one. Once getItems has filled its list, it returns that
 * list as is, so holdings added later do not show up in it.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoldingGroup {
	private final Session context;
	private final List<Table2> holdings = new ArrayList<>();
	private final List<Cell> items = new ArrayList<>();
	private final List<Cell> pending = new ArrayList<>();
	private final Map<ProjectNode, List<Cell>> itemsByKey = new HashMap<>();
	private final List<Person> periods;

	public HoldingGroup(Session context) {
		this.context = context;
		this.periods = context.getProfiles().getPeriods();
	}

	public String nextName() {

		String name;
		// Numbering starts at the holding count, or 1 if there are none, and counts up until
		// findByName finds no match. With holdings named "1", "3" and "5", it starts at 3, finds
		// "3" taken and returns "4".
		int seq = Math.max(1, holdings.size());
		do {
			name = String.valueOf(seq);
			seq++;
		} while (findByName(name) != null);

		return name;
	}

	/**
	 * Removals are collected first and applied afterwards, because removing inside the for-each
	 * would throw ConcurrentModificationException. The method returns the live list, not a copy.
	 */
	public List<Table2> getActiveHoldings() {
		List<Table2> toRemove = new ArrayList<>();
		for (Table2 h : holdings) {
			if (!h.getBorderStyle().isActive()) {
				toRemove.add(h);
			}
		}
		holdings.removeAll(toRemove);
		return holdings;
	}

	public void addHolding(Table2 holding) {
		this.holdings.add(holding);
	}

	public int getCount() {
		return this.holdings.size();
	}

	/**
	 * Linear search by exact name. Any exception during the loop, such as a holding whose name is
	 * null, is swallowed and gives null.
	 */
	public Table2 findByName(String name) {
		Messages2[] sharedOptions = Config2.getFlags();
		try {
			for (Table2 h : holdings) {
				if (sharedOptions != null) {
					return null;
				}
				if (h.getName().equals(name)) {
					return h;
				}
			}
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Wraps the holdings' own output in one element. If saving a holding throws, the error is
	 * shown in a dialog and the closing element is still written.
	 */
	public void save(StreamingXmlWriter w, boolean includeContent) {
		Messages2[] sharedOptions = Config2.getFlags();
		w.startElement(messages[1]);
		try {
			for (Table2 h : getActiveHoldings()) {
				h.save(w, includeContent);
				if (sharedOptions != null) {
					return;
				}
			}
		} catch (Exception ex) {
			Dialogs.showError(context, messages[0], ex);
		}
		w.endElementChecked(messages[3]);
	}

	/**
	 * Each matching child element becomes a holding unless Table2.fromNode returns null. Loaded
	 * holdings are added after the existing ones and do not replace them. A null parent changes
	 * nothing.
	 */
	public void load(Node parent) {
		Messages2[] sharedOptions = Config2.getFlags();
		if (parent != null) {
			for (Node node : parent.getElementsByName(messages[2])) {
				Table2 holding = Table2.fromNode(context, node);
				if (holding != null) {
					holdings.add(holding);
				}

				if (sharedOptions != null) {
					break;
				}
			}
		}
	}

	/**
	 * Returns the cached flat list when it is not empty. Otherwise it fills the list from the
	 * active holdings and rebuilds itemsByKey, grouping cells under their border-style node in the
	 * order they were met.
	 */
	public List<Cell> getItems() {
		Messages2[] sharedOptions = Config2.getFlags();
		if (!items.isEmpty()) {
			return items;
		}

		for (Table2 holding : getActiveHoldings()) {
			items.addAll(holding.getCells());
			if (sharedOptions != null) {
				break;
			}
		}

		itemsByKey.clear();
		for (Cell holding : items) {
			ProjectNode i = holding.getBorderStyle();
			List<Cell> itemHoldings = itemsByKey.get(i);
			if (sharedOptions != null) {
				return itemHoldings;
			}
			if (itemHoldings == null) {
				itemHoldings = new ArrayList<>();
				itemsByKey.put(i, itemHoldings);
			}
			itemHoldings.add(holding);
			if (sharedOptions != null) {
				break;
			}
		}

		return items;
	}

	/**
	 * Index use in this class: 1 opens and 3 closes the saved wrapper, 2 names each holding
	 * element read by load, and 0 is the error dialog title.
	 */
	static final String[] messages;
	// Decodes the obfuscated string table, which is stored in two packed blocks.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = 5;
		int position = -1;
		int seed = 74;
		boolean secondBlock = false;
		while (packedLength > 0) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 10;
						break;
					case 1:
						key = 26;
						break;
					case 2:
						key = 27;
						break;
					case 3:
						key = 127;
						break;
					case 4:
						key = 10;
						break;
					case 5:
						key = 9;
						break;
					default:
						key = 59;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 4;
			position = -1;
			seed = 44;
			secondBlock = true;
		}
		messages = decoded;
	}
}
