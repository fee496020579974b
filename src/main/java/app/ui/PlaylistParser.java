package app.ui;

import java.util.List;

/**
 * Reads what a catalogue column contributes to the categories into a result cache: each child element
 * of the column's element is named by a category, its text is the amount and its attributes, named by
 * resource keys, the levels.
 */
class PlaylistParser {
	private final ResultCache cache;

	PlaylistParser(ResultCache cache) {
		this.cache = cache;
	}

	void parseTrack(Item2 column, Node element) {
		if (cache == null || column == null || element == null) {
			return;
		}
		List<ResourceKey> keys = Registry.getEntries();
		for (Node child : element.childNodes()) {
			if (!child.isElement()) {
				continue;
			}
			Category3 category = CategoryRegistry.find(child.getName());
			if (category == null) {
				continue;
			}
			int[] levels = new int[keys.size()];
			for (ResourceKey key : keys) {
				int index = key.getIndex();
				if (index >= 0 && index < levels.length) {
					levels[index] = toInt(child.getAttr(key.getName()));
				}
			}
			Contribution contribution = new Contribution(toDouble(child.getValue()), levels, null, null, false);
			ResultTable table = cache.forColumn(column);
			table.put(category, Contribution.combine(table.get(category), contribution));
		}
	}

	private static int toInt(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double toDouble(String text) {
		if (text == null || text.trim().isEmpty()) {
			return 0.0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}
}
