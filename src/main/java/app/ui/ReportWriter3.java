/*
 * Builds a set of report files in a subdirectory of the given directory from a ProjectArchive's
 * entries and string catalog. All fixed text, file names and encoding names come from the static
 * strings table, which the static initializer fills through decodeChunks when the class loads.
 * writeSummaryReport builds a list of page names and then calls each writer in a fixed order. Each
 * writer opens its own PrintWriter, prints table lines mixed with archive values, and closes it.
 * writeDetails writes one page per entry, and writeSection prints the non-null cells of each row.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportWriter3
{
	private static final String[] strings;

	/**
	 * The names list holds one generated name per entry, numbered from 1, followed by two fixed
	 * names. reportDir is reassigned to the subdirectory before any writer runs, so every later
	 * file lands inside it.
	 */
	public static void writeSummaryReport(File reportDir, ProjectArchive archive) throws IOException
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < archive.getEntries().size(); ++i)
			names.add(strings[7] + (1 + i) + strings[2]);
		names.add(strings[34]);
		names.add(strings[40]);

		reportDir = new File(reportDir, strings[43]);
		reportDir.mkdirs();

		writeFileList(reportDir, archive.getEntries(), names);
		writeStylesheet(reportDir);
		writeLegend(reportDir);
		writeSummary(reportDir, archive.getEntries());
		writeDetails(reportDir, archive.getEntries(), archive.getCatalog());
		writeIndex(reportDir, archive.getCatalog());
	}

	/**
	 * Each printed number is the name's position in names plus one. When a name is absent, indexOf
	 * returns -1 and the number printed is 0.
	 */
	private static void writeFileList(File reportDir, List<SheetGroup> entries, List<String> names) throws FileNotFoundException, UnsupportedEncodingException
	{
		File menuDir = new File(reportDir, strings[16]);
		menuDir.mkdirs();
		PrintWriter out = new PrintWriter(new File(menuDir, strings[74]), strings[19]);
		out.println(strings[1]);
		out.println(strings[51]);
		for (int i = 0; i < entries.size(); ++i)
		{
			String entryName = Messages2.format(strings[65], (1 + i));
			int index = names.indexOf(entryName);
			out.printf(strings[0], index + 1, entryName);
		}
		String name = strings[15];
		int index = names.indexOf(name);
		out.printf(strings[55], index + 1, name);

		name = strings[24];
		index = names.indexOf(name);
		out.printf(strings[60], index + 1, name);

		name = strings[22];
		index = names.indexOf(name);
		out.printf(strings[50], index + 1, name);
		out.println(strings[18]);
		out.close();
	}

	/**
	 * The catalog size is printed twice in the opening line. Each catalog string is passed through
	 * TextUtil.escapeHtml, in the order getStrings yields them. The file name is the same table
	 * entry that writeSummaryReport adds last to its names list.
	 */
	private static void writeIndex(File reportDir, WorkbookStrings catalog) throws FileNotFoundException, UnsupportedEncodingException
	{
		int size = catalog.size();
		PrintWriter out = new PrintWriter(new File(reportDir, strings[40]), strings[19]);
		out.println(strings[1]);
		out.println(strings[67] + size + strings[48] + size + strings[63]);
		for (String name : catalog.getStrings())
			out.println(strings[9] + TextUtil.escapeHtml(name) + strings[35]);

		out.println(strings[20]);
		out.close();
	}

	private static void writeStylesheet(File reportDir) throws FileNotFoundException, UnsupportedEncodingException
	{
		PrintWriter out = new PrintWriter(new File(reportDir, strings[54]), strings[19]);
		out.println(strings[1]);
		out.println(strings[13]);
		out.println(strings[42]);
		out.println(strings[53]);
		out.println(strings[64]);
		out.println(strings[66]);
		out.println(strings[12]);
		out.println(strings[57]);
		out.println(strings[44]);
		out.println(strings[76]);
		out.println(strings[37]);
		out.println(strings[6]);
		out.println(strings[30]);
		out.close();
	}

	/**
	 * Unlike the other writers, this one passes strings[36] as the PrintWriter encoding name
	 * instead of strings[19].
	 */
	private static void writeLegend(File reportDir) throws FileNotFoundException, UnsupportedEncodingException
	{
		File menuDir = new File(reportDir, strings[14]);
		menuDir.mkdirs();
		PrintWriter out = new PrintWriter(new File(menuDir, strings[10]), strings[36]);
		out.println(strings[59]);
		out.println(strings[38]);
		out.println(strings[62]);
		out.println(strings[26]);
		out.println(strings[3]);
		out.println(strings[49]);
		out.close();
	}

	/**
	 * Each entry produces one formatted line with its name and its 1-based position, which is
	 * passed twice.
	 */
	private static void writeSummary(File reportDir, List<SheetGroup> entries) throws FileNotFoundException, UnsupportedEncodingException
	{
		PrintWriter out = new PrintWriter(new File(reportDir, strings[8]), strings[19]);
		out.println(strings[1]);
		out.println(strings[32]);
		out.println(strings[68]);
		out.println(strings[47]);
		out.println(strings[33]);
		out.println(strings[5]);
		for (int i = 0; i < entries.size(); ++i)
			out.printf(strings[4], entries.get(i).getName(), (1 + i), (1 + i));

		out.println(strings[61]);
		out.println(strings[25]);
		out.close();
	}

	/**
	 * Page i is named from two table pieces around i + 1, so the first entry's page carries the
	 * number 1.
	 */
	private static void writeDetails(File reportDir, List<SheetGroup> entries, WorkbookStrings catalog) throws FileNotFoundException, UnsupportedEncodingException
	{
		File detailsDir = new File(reportDir, strings[52]);
		detailsDir.mkdirs();

		for (int i = 0; i < entries.size(); ++i)
		{
			SheetGroup section = entries.get(i);
			writeDetailPage(new File(detailsDir, strings[58] + (i + 1) + strings[17]), section, i == 0, catalog);
		}
	}

	private static void writeDetailPage(File file, SheetGroup section, boolean thisEntryIsTheFirst, WorkbookStrings catalog) throws FileNotFoundException, UnsupportedEncodingException
	{
		PrintWriter out = new PrintWriter(file, strings[19]);
		out.println(strings[1]);
		out.println(strings[45]);
		out.println(strings[71]);
		out.println(strings[39]);
		out.println(strings[29]);
		// Only the page for the first entry gets this extra line.
		if (thisEntryIsTheFirst)
			out.println(strings[28]);

		out.println(strings[75]);
		out.println(strings[11]);
		out.println(strings[27]);
		out.println(strings[41]);
		out.println(strings[31]);
		out.println(strings[56]);
		// getItems returns a raw Iterator, and each element is cast to Item. An element of any
		// other type throws ClassCastException.
		Iterator iterator = section.getItems();
		while (iterator.hasNext())
		{
			Item item = (Item) iterator.next();
			writeSection(out, item, catalog);
		}
		out.println(strings[72]);
		out.println(strings[69]);
		out.println(strings[73]);
		out.close();
	}

	private static void writeSection(PrintWriter out, Item item, WorkbookStrings catalog)
	{
		// The row label is item.getNumber() plus one. CellAddress below receives the unshifted
		// number together with the column index x.
		out.printf(strings[21], (1 + item.getNumber()));
		for (int x = 0; x < item.getCellCount(); ++x)
		{
			CellValue cell = item.getCell(x);
			if (cell == null)
				continue;
			CellAddress address = new CellAddress(x, item.getNumber());
			if (cell.isNumber())
			{
				String text = String.valueOf(cell.getNumber());
				out.printf(strings[70], address, text);
			}
			else
			{
				// Text cells print their position from catalog.indexOf rather than the text
				// itself.
				int index = catalog.indexOf(cell.getText());
				out.printf(strings[46], address, index);
			}
		}
		out.println(strings[23]);
	}

	/**
	 * The array has 77 slots. The second call starts at the count returned by the first, so its
	 * strings are appended after the first group. Each call supplies its own first chunk length
	 * and key.
	 */
	static
	{
		String[] decoded = new String[77];
		int count = decodeChunks(decoded, 0, "", '}', 30);
		decodeChunks(decoded, count, "", '\u0014', 39);
		strings = decoded;
	}

	/**
	 * Decodes length-prefixed XOR-encoded chunks of data into target, starting at count.
	 * Returns the number of filled entries afterwards.
	 */
	private static int decodeChunks(String[] target, int count, String data, int firstLength, int key)
	{
		if (data.isEmpty()) return count;
		int[] mask = { 14, 38, 33, 21, 109, 12, 36 };
		int length = data.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true)
		{
			// pos starts at -1 and is advanced before each chunk, which steps past the length
			// character. With a first length of 3, the chunk covers 0 to 2, its length character
			// sits at 3, and the next chunk starts at 4.
			++pos;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do
			{
				// Each character is XORed with key combined with a mask value that cycles every 7
				// characters. The cycle restarts for every chunk because j is reset. The do-while
				// reads chars[0] first, so a chunk length of 0 throws.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
				++j;
			}
			while (j < chars.length);
			// count must stay below target.length, or this store throws
			// ArrayIndexOutOfBoundsException.
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			// The last chunk has no length character after it, so reaching the end of data ends
			// the loop.
			if (pos >= length)
				return count;
			chunkLength = data.charAt(pos);
		}
	}
}
