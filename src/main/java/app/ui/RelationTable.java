/*
 * Holds a sparse table of strings keyed by row and column, and writes it out one line per cell.
 * put records both keys in sorted sets and stores the value in a per-column map, and getValue
 * reads back through that map. saveToFile walks the sorted rows against the columns present in the
 * map. The strings array used for output is filled by the static initializer when the class loads.
 */
package app.ui;

import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JOptionPane;

public class RelationTable {

	private final Set<String> rowKeys = new TreeSet<>();
	private final Set<String> columnKeys = new TreeSet<>();
	private final Map<String, Map<String, String>> values = new HashMap<>();

	/**
	 * Returns the live set itself, so changes made by a caller alter this table.
	 */
	public Set<String> getColumnKeys() {
		return columnKeys;
	}

	public Set<String> getRowKeys() {
		return rowKeys;
	}

	/**
	 * Returns null when either the column or the row was never put.
	 */
	public String getValue(String rowKey, String columnKey) {
		Map<String, String> columnValues = values.get(columnKey);
		if (columnValues == null) {
			return null;
		}
		String value = columnValues.get(rowKey);

		return value;
	}

	/**
	 * Putting the same row and column pair again overwrites the earlier value, and the keys stay
	 * in their sets.
	 */
	public void put(String rowKey, String value, String columnKey) {
		columnKeys.add(columnKey);
		rowKeys.add(rowKey);

		Map<String, String> columnValues = values.get(columnKey);
		if (columnValues == null) {
			columnValues = new HashMap<>();
			values.put(columnKey, columnValues);
		}
		columnValues.put(rowKey, value);
	}

	public boolean saveToFile(File file, Component parent) {
		final boolean t = Dialogs.isActive();
		// strings[3] is the charset name, and an unknown name or an unwritable file ends up in the
		// catch below. The writer is closed on leaving the block.
		try (PrintWriter writer = new PrintWriter(file, strings[3])) {

			CsvWriter.write(writer, strings[1]);

			writer.println(strings[2]);

			for (String rowKey : rowKeys) {
				// Columns follow the HashMap key order, so they are not in the sorted order of
				// columnKeys.
				for (String columnKey : values.keySet()) {
					String value = values.get(columnKey).get(rowKey);

					// When no dialog is active, both loops stop after the first lookup, so only
					// the lines written above reach the file.
					if (!t) {
						break;
					}

					// A cell that was never put is written as empty text.
					if (value == null) {
						value = "";
					}

					writer.printf(strings[0], rowKey, columnKey, value);
				}
				if (!t) {
					break;
				}
			}
		} catch (Exception e) {
			String message = e.getMessage();
			// Falls back to toString when the exception has no message, so the dialog text is
			// never empty. The file name is used as the title.
			if (message == null || message.length() == 0) {
				message = e.toString();
			}
			JOptionPane.showMessageDialog(parent, message, file.getName(), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	private static final String strings[];

	static {
		// Each chunk is XORed char by char with keyMask XOR a selector cycling through seven
		// values. The char after a chunk gives the next chunk's length. The loop then switches
		// once to the second source with a new length and mask.
		String[] buffer = new String[4];
		int bufferIdx = 0;
		String src = "";
		int len = src.length();
		int pos = -1;
		char chunkLen = 11;
		int keyMask = 77;
		int phase = -1;
		while (len > 0) {
			pos++;
			String chunk = src.substring(pos, pos + chunkLen);
			char[] arr = chunk.toCharArray();
			int i = 0;
			// at least the first character of a chunk is always decoded
			do {
				int ksel;
				switch (i % 7) {
					case 0:
						ksel = 45;
						break;
					case 1:
						ksel = 98;
						break;
					case 2:
						ksel = 45;
						break;
					case 3:
						ksel = 16;
						break;
					case 4:
						ksel = 83;
						break;
					case 5:
						ksel = 3;
						break;
					default:
						ksel = 49;
				}
				int keyOffset = keyMask ^ ksel;
				int charVal = arr[i];
				arr[i] = (char)(charVal ^ keyOffset);
				i++;
			} while (i < arr.length);
			String word = new String(arr).intern();
			buffer[bufferIdx++] = word;
			pos += chunkLen;
			if (pos < len) {
				chunkLen = src.charAt(pos);
				continue;
			}
			if (phase == 0) {
				break;
			}
			// continue with the second encoded source
			src = "";
			len = src.length();
			chunkLen = 15;
			keyMask = 71;
			pos = -1;
			phase = 0;
		}
		strings = buffer;
	}
}
