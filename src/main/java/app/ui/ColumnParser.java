package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reads a stored list of category names into the categories of the main store.
 */
class ColumnParser {

	private ColumnParser() {
	}

	static Set<Category2> parse(String text) {
		Set<Category2> result = new LinkedHashSet<Category2>();
		if (text == null) {
			return result;
		}
		for (String name : StringSplitter.split(text)) {
			Category2 category = StoreFacade.getMainStore().find(name);
			if (category != null) {
				result.add(category);
			}
		}
		return result;
	}
}
