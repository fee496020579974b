/*
 * Supplies category labels from a page context as an item source. If the config node's boolean
 * attribute strings[0] is set, the list is built from the registry's labels after the context's
 * filter, checked against the report cache for entries. If that branch is not taken, or throws
 * before the list is created, the context's filtered default labels are used instead.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class VisibleItemList extends ItemSource {
	private List<Category3> items;

	VisibleItemList(PageContext n) {
		super(n.getConfigNode());
		boolean strict = PageContext.isStrict();
		try {
			if (n.getConfigNode().getBoolAttrOr(strings[0], false)) {
				items = new ArrayList<>();
				ValuationCache2 vc = n.getContext().getReports();
				for (Category3 label : n.filterLabels(CategoryRegistry.getAllLabels())) {
					if (!strict)
						break;
					if (vc.hasEntriesFor(label))
						items.add(label);
				}
			}
		} catch (Exception e) {
			// The exception is logged and not rethrown, so construction still finishes.
			Log.log(e);
		}
		// items is null here only if the flag was off or the failure came before the list was
		// created; a list left partly filled by a later exception is kept.
		if (items == null)
			items = n.filterLabels(n.getDefaultLabels());
	}

	@Override
	public String getLabel() {
		return Messages2.getText(strings[1]);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<Category3> copyItems() {
		List<Category3> result = new ArrayList<>(items.size());
		result.addAll(items);
		return result;
	}

	@Override
	String formatItem(Object it) {
		if (it instanceof Category3)
			return ((Category3) it).getName();
		return it.toString();
	}

	private static final String[] strings;
	// Decodes the packed string table; each chunk's length follows the previous chunk.
	static {
		String[] tmpArray = new String[2];
		int tmpIndex = 0;
		String tmp = "";
		int tmpLen = "".length();
		char tmpChar = (char) 4;
		int cryptoStartIndex = -1;
		while (tmpLen > 0) {
			cryptoStartIndex++;
			char[] cryptoArray = tmp.substring(cryptoStartIndex, cryptoStartIndex + tmpChar).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 95;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 73;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 7;
					break;
				}
				cryptoArray[pos] = (char) (cryptoArray[pos] ^ (107 ^ mask));
				pos++;
			} while (cryptoArray.length > pos);
			tmpArray[tmpIndex++] = new String(cryptoArray).intern();
			if ((cryptoStartIndex += tmpChar) < tmpLen) {
				tmpChar = tmp.charAt(cryptoStartIndex);
				continue;
			}
			break;
		}
		strings = tmpArray;
	}
}
