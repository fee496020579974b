package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The contributions of the catalogue columns to the categories, as read from catalogue files: for
 * each column a table by category. A file's top-level elements are named by the column they describe.
 */
public class ResultCache {
	private final Map<Item2, ResultTable> tables = new LinkedHashMap<Item2, ResultTable>();
	private final List<File> sources = new ArrayList<File>();

	public ResultCache() {
	}

	public ResultCache(File file) throws IOException {
		if (file == null || !file.isFile()) {
			throw new IOException(String.valueOf(file));
		}
		load(file);
	}

	/** Reads a catalogue file; a file that cannot be read is reported and leaves the tables as they were. */
	public void load(File file) {
		IniElement root;
		try {
			root = AltFormatReader.read(file);
		} catch (IOException | ParseException2 e) {
			Log.error(e);
			return;
		}
		sources.add(file);
		if (root == null) {
			return;
		}
		PlaylistParser parser = new PlaylistParser(this);
		for (Node element : root.childNodes()) {
			Item2 column = StoreFacade.getMainStore().find(element.getName());
			if (column != null) {
				parser.parseTrack(column, element);
			}
		}
	}

	/** The table of a column; an empty one is made for a column without contributions yet. */
	public ResultTable forColumn(Item2 column) {
		ResultTable table = tables.get(column);
		if (table == null) {
			table = new ResultTable();
			tables.put(column, table);
		}
		return table;
	}

	public ResultTable entriesFor(Item2 column) {
		return forColumn(column);
	}

	public ResultTable getByCategory(Item2 column) {
		return forColumn(column);
	}

	/** Adds the categories the columns contribute to, unless the weight rules every step out. */
	public void collect(Set<PathOption> options, float weight, Set<Item2> columns) {
		if (weight <= 0) {
			return;
		}
		for (Item2 column : columns) {
			ResultTable table = tables.get(column);
			if (table == null) {
				continue;
			}
			for (Map.Entry<Category3, Contribution> e : table.entrySet()) {
				if (e.getValue() != null && e.getValue().getWeight() * weight > 0) {
					options.add(new PathOption(e.getKey()));
				}
			}
		}
	}

	/** Whether the column contributes to the category. */
	public boolean matches(Item2 column, Category3 category) {
		ResultTable table = tables.get(column);
		return table != null && table.containsKey(category);
	}

	/** Whether the location names one of the files this was read from. */
	public boolean matches(SourceLocation location) {
		if (location == null || location.getPath() == null) {
			return false;
		}
		File wanted = new File(location.getPath()).getAbsoluteFile();
		for (File source : sources) {
			if (source.getAbsoluteFile().equals(wanted)) {
				return true;
			}
		}
		return false;
	}

	/** The number of contributions held. */
	public int size() {
		int count = 0;
		for (ResultTable table : tables.values()) {
			count += table.size();
		}
		return count;
	}

	public List<File> getSources() {
		return Collections.unmodifiableList(sources);
	}

	public String getPath() {
		return sources.isEmpty() ? "" : sources.get(sources.size() - 1).getPath();
	}

	@Override
	public String toString() {
		return getPath();
	}
}
