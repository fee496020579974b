/*
 * Holds a tree report's column headers and creates the matching CellRow for each node. The headers
 * are a fixed first one, a mode-dependent second one, then one prefix per person. It also keeps
 * two-entry title and filler arrays, and its lookups fall back to the last entry when an index is
 * out of range.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class HeaderModel {

	private final List<String> headers;
	final TreeReport table;
	private String[] titles;
	private String[] fillers;

	HeaderModel(final TreeReport table) {
		this.table = table;
		headers = new ArrayList<String>();
		headers.add(Messages2.getMessage(strings[0]));
		// The second header follows the same mode test that CellRow uses to choose its summary
		// column.
		if (TreeReport.getMode(table) == TreeScope.ALL) {
			headers.add(Messages2.lookup(strings[3]));
		}
		else {
			headers.add(Messages2.getMessage(strings[2]));
		}
		for (final Person person : table.project.getProfiles().getPeople()) {
			headers.add(person.getPrefix());
		}
		titles = (new String[] { strings[4],
	            strings[1] });
		fillers = (new String[] { "", "" });
	}

	int count() {
		return headers.size();
	}

	/**
	 * Any index past the end returns the last title, so col 5 yields titles[1]. An empty array
	 * yields "".
	 */
	String title(final int col) {
		try {
			return titles[col];
		} catch (Exception e) {
			return titles.length > 0 ? titles[titles.length - 1] : "";
		}
	}

	String filler(final int col) {
		try {
			return fillers[col];
		} catch (Exception e) {
			return fillers[fillers.length - 1];
		}
	}

	/**
	 * Out-of-range columns fall back to the last header, the prefix of the final person when any
	 * exist.
	 */
	public String header(final int col) {
		try {
			return headers.get(col);
		} catch (Exception e) {
			return headers.get(headers.size() - 1);
		}
	}

	CellRow createCell(final int indent, final Item2 node, final Row info) {
		return new CellRow(table, indent, node, info);
	}

	private static final String[] strings;
	// Decodes the header string table from its packed form.
	static {
		String[] decoded = new String[5];
		int count = 0;
		String[] blobs = { "", "" };
		char[] firstChunks = { '\t', '\016' };
		int[] keys = { 14, 115 };
		for (int part = 0; part < blobs.length; ++part) {
			String text = blobs[part];
			int length = text.length();
			char chunk = firstChunks[part];
			int pos = -1;
			// Each part is read as a run of chunks. The first chunk's length comes from
			// firstChunks, and each later chunk's length is the char just before it.
			while (length > 0) {
				pos++;
				char[] array = text.substring(pos, pos + chunk).toCharArray();
				for (int N = array.length, n = 0; n < N; ++n) {
					int mask;
					switch (n % 7) {
					case 0:
						mask = 8;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 42;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 120;
						break;
					}
					// Each char is XORed with the part's key and a mask that repeats every seven
					// positions.
					array[n] ^= keys[part] ^ mask;
				}
				// Each decoded chunk fills the next slot of the five-entry table, in part order.
				decoded[count++] = new String(array).intern();
				pos += chunk;
				if (pos >= length) {
					break;
				}
				chunk = text.charAt(pos);
			}
		}
		strings = decoded;
	}
}
