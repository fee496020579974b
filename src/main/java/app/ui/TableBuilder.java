package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Gathers the result entries of one member table in order, each once, and makes its rows. */
class TableBuilder {
	private final List<EntryResolver> entries = new ArrayList<>();

	TableBuilder(Session model, char[] marks) {
	}

	void add(EntryResolver entry) {
		if (entry != null && !entries.contains(entry))
			entries.add(entry);
	}

	List<EntryRow> build() {
		List<EntryRow> rows = new ArrayList<>(entries.size());
		for (EntryResolver entry : entries)
			rows.add(new EntryRow(entry));
		return rows;
	}
}
