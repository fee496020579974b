/*
 * Builds one connection configuration from the current row of a JDBC result set, reading each
 * column through the supplied Dialect with column keys taken from the class's string table. The
 * options column is split into key=value pairs that switch boolean flags, and another column is
 * parsed into the entries set. resolveDepth then places the config in a parent hierarchy held in a
 * name-keyed map and caches the result in depth.
 */
package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

class ConnectionConfig {
	String name;
	String description;
	String path;
	String source;
	String driver;
	String parentName;
	Set<Item2> entries;
	boolean primary = true;
	boolean secondary;
	boolean verbose;
	boolean cacheEnabled;
	/**
	 * Nesting level in the parent hierarchy; -1 means not yet computed, which resolveDepth tests
	 * to decide whether to walk the parents.
	 */
	int depth;

	/**
	 * Column and option keys used by the constructor, parseOptions and parseFlag, filled once by
	 * the static block and then looked up by fixed index.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[13];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 2;
		int position = -1;
		int key = 73;
		boolean lastBlob = false;
		while (blobLength > 0) {
			position++;
			char[] chars = blob.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// each character is XOR-ed with the blob key and a rolling seven-step mask
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 39;
						break;
					case 5:
						mask = 42;
						break;
					default:
						mask = 67;
						break;
				}
				chars[index] ^= (char) (key ^ mask);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < blobLength) {
				chunkLength = blob.charAt(position);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = 4;
			position = -1;
			key = 106;
			lastBlob = true;
		}
		labels = decoded;
	}

	/**
	 * The result set must already be positioned on the row, since only readString calls are made
	 * here.
	 */
	ConnectionConfig(ResultSet resultSet, Dialect dialect) throws SQLException {
		String guard = AppState.tag();
		// Flag defaults are set before parseOptions runs so that options found in the row override
		// them.
		this.secondary = true;
		this.verbose = true;
		this.cacheEnabled = true;
		this.depth = -1;
        name = dialect.readString(resultSet, labels[11]);
        description = dialect.readString(resultSet, labels[12]);
        path = dialect.readString(resultSet, labels[8]);
        source = dialect.readString(resultSet, labels[9]);
        driver = dialect.readString(resultSet, labels[7]);
		parentName = dialect.readString(resultSet, labels[6]);
		entries = ColumnParser.parse(dialect.readString(resultSet, labels[1]));
        parseOptions(dialect.readString(resultSet, labels[3]));
		if (Messages2.current() == null) {
			AppState.setTag("");
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Null or empty options leave every flag at its default; keys are matched ignoring case, and a
	 * key given twice ends with the later value because each match simply reassigns the flag.
	 */
	private void parseOptions(String options) {
		String guard = AppState.tag();
		if (options != null && !options.isEmpty()) {
			for (String option : StringSplitter.split(options, ';', ' ')) {

				// 61 is the character code of '=', so separatorPos is the first '=' and the value
				// may itself contain further '=' characters.
				int separatorPos = option.indexOf(61);
				if (separatorPos > 0 || guard == null) {
					// Both halves are trimmed, so "k = v" and "k=v" read the same.
					String key = option.substring(0, separatorPos).trim();
					String value = option.substring(separatorPos + 1).trim();
					if (key.equalsIgnoreCase("")) {
						primary = parseFlag(value);
					}

					if (key.equalsIgnoreCase(labels[5])) {
						verbose = parseFlag(value);
					}

					if (key.equalsIgnoreCase("")) {
						secondary = parseFlag(value);
					}

					if (key.equalsIgnoreCase(labels[0])) {
						cacheEnabled = parseFlag(value);
					}

					if (guard == null) {
						return;
					}
				}
			}
		}

	}

	/**
	 * True when the value equals, ignoring case, one of the accepted spellings from the string
	 * table.
	 */
	private boolean parseFlag(String valueString) {
		if (valueString.equalsIgnoreCase(labels[2])) {
			return true;
		} else if (valueString.equalsIgnoreCase(labels[10])) {
			return true;
		} else if (valueString.equalsIgnoreCase(labels[4])) {
			return true;
		} else {
			return valueString.equalsIgnoreCase("");
		}
	}

	/**
	 * Follows parentName through registry and stores the count of ancestors in depth. Example: C's
	 * parent is B, B's parent is A, A has none, so A gives 0, B gives 1, C gives 2, and a second
	 * call on C returns the stored 2 without any lookup.
	 */
	int resolveDepth(Map<String, ConnectionConfig> registry) {
		if (depth >= 0) {
			return depth;
		} else if (parentName != null && !parentName.isEmpty()) {
			ConnectionConfig parentConnection = registry.get(parentName);
			// An unknown parent is logged, cleared and treated as no parent, so later calls return
			// the cached 0.
			if (parentConnection == null) {
				MessageLog.logUnlessKnown(parentName);
				parentName = "";
				depth = 0;
				return 0;
			} else {
				// a parent chain that comes back to this config ends here
				depth = 0;
				// Because depth is already 0, a loop A→B→A stops on reaching A again: B sees A at
				// 0 and becomes 1, then A becomes 2.
				depth = 1 + parentConnection.resolveDepth(registry);
				return depth;
			}
		} else {
			depth = 0;
			return 0;
		}
	}
}
