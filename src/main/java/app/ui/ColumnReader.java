package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The column names a report element lists: its text, split at commas and semicolons,
 * or else the names of its child elements in their order.
 */
class ColumnReader {

	private final List<String> names = new ArrayList<>();

	ColumnReader(PageContext context) {
		IniElement element = context.getElement();
		if (element == null) {
			return;
		}
		for (String name : StringSplitter.splitNames(element.getValue())) {
			if (!name.trim().isEmpty() && !names.contains(name.trim())) {
				names.add(name.trim());
			}
		}
		if (!names.isEmpty()) {
			return;
		}
		for (Node child : element.childNodes()) {
			if (child.isElement() && !names.contains(child.getName())) {
				names.add(child.getName());
			}
		}
	}

	List<String> getNames() {
		return names;
	}
}
