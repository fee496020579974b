/*
 * Writes a table through GraphicsWriter with one row per filtered item and one column per level
 * from the DataQuery, followed by a page of the notes cited from its cells. Each cell shows the
 * override's assumption and rating names. Any note and matching dependency names are gathered into
 * a citation, stored in an IdTable and referenced in the cell by an underlined index. writeTable
 * sets up the heading and header row, writeRow fills each row, and the collected citations are
 * drawn after a new page.
 */
package app.ui;

import java.util.List;
import java.util.Set;

public class TableWriter {

	private final GraphicsWriter writer;
	private final DataQuery model;
	
	private static final String[] strings;

	// Decodes the string table: each source holds length-prefixed chunks XORed with a per-source key.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 11;
		int key = 7;
		int position = -1;
		boolean lastSource = false;
		while (sourceLength > 0) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 40;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 99;
					break;
				default:
					mask = 75;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource)
				break;
			lastSource = true;
			source = "";
			sourceLength = source.length();
			chunkLength = 2;
			key = 3;
			position = -1;
		}
		strings = decoded;
	}

	TableWriter(GraphicsWriter writer, DataQuery model) {
		this.writer = writer;
		this.model = model;
	}

	/**
	 * Nothing is written when there are no levels.
	 */
	void writeTable(int color) {

		List<Person> levels = model.getLevels();
		if (levels.size() == 0)
			return;

		IdTable citations = new IdTable();

		writer.writeTagged(color, Messages2.localize(strings[0], TextCase.Sentence));
		// setHeading receives one more than the level count, matching the name cell plus one cell
		// per level in each row. For example, three levels give four.
		writer.setHeading(levels.size() + 1);
		writer.newLine();
		writer.writeStyled(strings[4], Messages2.localizeAll(strings[3]));
		for (Person c : levels) {
			writer.writeStyled(strings[5], c.getPrefix());
		}
		// closeDocument follows the header row here and each data row in writeRow.
		writer.closeDocument();

		// Citations accumulate across all rows in one IdTable, so the indices shown in cells refer
		// to the list drawn on the new page.
		for (ProjectNode item : model.getFilteredItems()) {
			writeRow(citations, item);
		}
		writer.newPage();
		TextBlockHelper.drawItems(writer, citations);
	}

	private void writeRow(IdTable citations, ProjectNode item) {

		// Items with no override at any level get no row at all.
		if (!hasValue(item))
			return;

		writer.newLine();
		writer.writeStyled("", item.toString());
		for (Person level : model.getLevels()) {

			// These stay empty when there is no override, or when its assumption, rating or note
			// is null or empty; the cell is still written.
			String citation = "";
			String factors = "";
			String resource = "";

			PropertyOverride value = item.getOverride(level);
			if (value != null) {

				Item3 member = value.getAssumption();
				if (member != null)
					factors = member.getName();

				RatingLevel rating = value.getRating();
				if (rating != null)
					resource = rating.getName();

				String text = value.getNote();
				if (text != null && text.length() > 0)
					citation = citation + text;

				Set<Item4> items = value.getItems();
				if (items.size() > 0) {
					// Dependencies are appended in registry order, not set order, each preceded by
					// writer.getContent() as separator once the citation is non-empty. For
					// example, note n with registered A and B in the set gives n, sep, A, sep, B.
					for (Item4 r : DependencyRegistry.getAll()) {
						if (items.contains(r)) {
							if (citation.length() > 0)
								citation = citation + writer.getContent();
							citation = citation + r.getName();
						}
					}
				}
			}

			Element font = writer.currentFont();
			font.writeText(Messages2.format(strings[2], factors, resource));

			// Only non-empty citations get an index, written underlined after the cell's factors
			// and resource.
			if (citation.length() > 0) {
				int index = citations.add(citation);
				font.writeStyled(Messages2.format(strings[1], index), TextStyle.UNDERLINED);
			}
			writer.useFont(font);
		}
		writer.closeDocument();
	}

	/**
	 * Returns on the first level with a non-null override.
	 */
	private boolean hasValue(ProjectNode item) {
		for (Person level : model.getLevels()) {
			if (item.getOverride(level) != null) {
				return true;
			}
		}
		return false;
	}
}
