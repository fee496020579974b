package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads a stored list of category names into the categories of the main store.
 */
class ColumnParser {

	private ColumnParser() {
	}

	static Set<Item2> parse(String text) {
		Set<Item2> result = new LinkedHashSet<Item2>();
		if (text == null) {
			return result;
		}
		for (String name : StringSplitter.split(text)) {
			Item2 category = StoreFacade.getMainStore().find(name);
			if (category != null) {
				result.add(category);
			}
		}
		return result;
	}
}
