/*
 * Adapts a JTree of project items to a Swing table model: the tree gives the rows, and the table
 * columns are a checkbox, the tree column, a named column and then one column per Person profile.
 * getValueAt finds the user object of the tree row and dispatches on its runtime type to a helper,
 * and the helper picks one of three value lookups from the view mode and the session flags. export
 * reuses the same helpers to write the rows as XML, an HTML table or CSV. For HTML and CSV it
 * takes either every visible row or the checked items gathered from the root folders.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ObfuscatedTableModel extends AbstractTableModel
{
	/**
	 * Session that supplies the profiles, the value stores and the mode flags read on every
	 * lookup.
	 */
	private final Session context;
	private final ViewMode mode;
	/**
	 * Tree whose expanded rows define the table rows; row indexes are passed straight to
	 * getPathForRow.
	 */
	private final ItemTree2 tree;
	/**
	 * Root folders walked by export when some items are checked, so the output follows the folder
	 * order rather than the visible rows.
	 */
	private final List<ProjectNode> rootNodes;
	/**
	 * Raw set holding mixed user objects (folders, pairs, rating keys); membership depends on
	 * their equals and hashCode.
	 */
	private final Set checkedItems;
	/**
	 * Resolves a RatingKey's key to a Cell; used only by attributeValue.
	 */
	private ValueResolver formatResolver;
	/**
	 * Supplies the aggregate values for sessions, registries, folders and folder pairs.
	 */
	private ValueResolver2 valueProvider;
	/**
	 * Three fixed columns plus one per person, fixed at construction; changing the profiles later
	 * does not resize the model.
	 */
	private int columnCount;
	/**
	 * Indexed by table column; slots 0 to 2 are never filled, so helpers called with those columns
	 * pass a null Person.
	 */
	private Person[] columns;
	private String[] columnNames;
	/**
	 * Tooltip text per column, filled only for person columns with the last name.
	 */
	String[] columnTips;

	/**
	 * Built once when the class loads; code looks up entries 0 to 10 by index for message keys,
	 * format names and the encoding.
	 */
	private static final String[] stringTable = decodeStrings();

	/**
	 * Sets up the columns from the session's current person list; person columns start at index 3
	 * in list order.
	 */
	ObfuscatedTableModel(Session context, ViewMode mode, ItemTree2 tree, List<ProjectNode> rootNodes,
			Set checkedItems)
	{
		this.context = context;
		this.mode = mode;
		this.tree = tree;

		String[] strings = MainFrame.getStrings();
		this.rootNodes = rootNodes;
		this.checkedItems = checkedItems;
		List<Person> list = context.getProfiles().getPersons();

		formatResolver = context.getSpellIndex();
		valueProvider = context.getSpellStore();

		// Example: two persons give five columns, where 0 is the checkbox, 1 is the tree, 2 is the
		// named column, and 3 and 4 are the persons.
		columnCount = 3 + list.size();
		this.columns = new Person[columnCount];

		columnNames = new String[columnCount];
		columnNames[1] = Messages2.getString(stringTable[10]);
		columnNames[2] = Messages2.getString(stringTable[4]);

		columnTips = new String[columnCount];

		int i = 3;

		for (Person person : list)
		{
			columns[i] = person;
			columnNames[i] = person.getFirstName();
			columnTips[i] = person.getLastName();
			i++;

			if (strings != null) break;
		}
	}

	/**
	 * Returns the user object of the tree node shown at the row, or null when the row has no path,
	 * for example past the last expanded row.
	 */
	public Object valueAtRow(int row)
	{
		TreePath path = tree.getPathForRow(row);

		if (path == null) return null;

		Object leaf = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();

		return leaf;
	}

	/**
	 * Plain array lookup, so a column outside 0..columnCount-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Person columnAt(int column)
	{
		return columns[column];
	}

	/**
	 * Column 0 renders as a checkbox and column 1 as the tree; value columns report String in
	 * impact view or when mode 2 is set, and Grade otherwise.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })

	@Override
	public Class getColumnClass(int column)
	{
		if (column == 0) return Boolean.class;
		if (column == 1) return JTree.class;
		if (mode == ViewMode.IMPACT || context.isMode2())
			return String.class;
		else
			return Grade.class;
	}

	@Override
	public int getColumnCount()
	{
		return columnCount;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	/**
	 * Follows the tree's current expansion, so collapsing or expanding nodes changes the row
	 * count.
	 */
	@Override
	public int getRowCount()
	{
		return tree.getRowCount();
	}

	/**
	 * Column 1 returns null since the tree column draws itself; other columns dispatch on the row
	 * object's type, and any exception is sent to ErrorLog with that object and turns into null.
	 */
	@Override
	public Object getValueAt(int row, int column)
	{
		if (column == 1) return null;

		Object leaf = valueAtRow(row);

		try
		{
			// The checkbox state is true when the row's object is in checkedItems.
			if (column == 0)
			{
				return checkedItems.contains(leaf);
			}

			// Session and ElementRegistry rows share the overall value, which does not depend on a
			// folder.
			if (leaf instanceof Session)
			{
				return columnValue(column);
			}

			if (leaf instanceof ElementRegistry)
			{
				return columnValue(column);
			}

			if (leaf instanceof ProjectNode)
			{
				return nodeValue((ProjectNode)leaf, column);
			}

			if (leaf instanceof FolderPairNode)
			{
				return pairValue((FolderPairNode)leaf, column);
			}

			if (leaf instanceof RatingKey)
			{
				return attributeValue((RatingKey)leaf, column);
			}

			if (leaf instanceof PlaceholderNode)
			{
				return placeholderValue((PlaceholderNode)leaf, column);
			}

			if (leaf instanceof LeafNode)
			{
				return itemValue((LeafNode)leaf, column);
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e, stringTable[3], null, leaf);
		}

		return null;
	}

	/**
	 * Overall value for the column's person, with null as the scope argument; impact view takes
	 * priority over the mode 1 flag.
	 */
	private Object columnValue(int column)
	{
		Person person = columnAt(column);
		Object value;

		if (mode == ViewMode.IMPACT)
		{
			value = valueProvider.impactValue(person, null);
		}
		else if (context.isMode1())
		{
			value = valueProvider.mode1Value(person, null);
		}
		else
		{
			value = valueProvider.defaultValue(person, null);
		}
		return value;
	}

	/**
	 * Columns 0 and 1 give null so that only value columns query the provider.
	 */
	private Object nodeValue(ProjectNode folder, int column)
	{
		if (column < 2) return null;

		Person person = columnAt(column);
		Object value;

		if (mode == ViewMode.IMPACT)
		{
			value = valueProvider.impactValue(person, folder, null, null);
		}
		else if (context.isMode1())
		{
			value = valueProvider.mode1Value(person, folder, null, null);
		}
		else
		{
			value = valueProvider.defaultValue(person, folder, null, null);
		}
		return value;
	}

	/**
	 * Value for the dependency between the pair's first and second folder, chosen by the same mode
	 * order as the other helpers.
	 */
	private Object pairValue(FolderPairNode leaf, int column)
	{
		ProjectNode leftFolder = leaf.getFirst();
		ProjectNode rightFolder = leaf.getSecond();

		Person person = columnAt(column);
		Object value;

		if (mode == ViewMode.IMPACT)
		{
			value = valueProvider.impactValue(person, leftFolder, rightFolder, null);
		}
		else if (context.isMode1())
		{
			value = valueProvider.mode1Value(person, leftFolder, rightFolder, null);
		}
		else
		{
			value = valueProvider.defaultValue(person, leftFolder, rightFolder, null);
		}
		return value;
	}

	/**
	 * The cell is looked up once per call; a missing cell gives null for every column without
	 * touching the person.
	 */
	private Object attributeValue(RatingKey leaf, int column)
	{
		Cell cell = formatResolver.getCell(leaf.getKey());

		Object value = null;

		if (cell == null) return value;

		Person person = columnAt(column);

		if (mode == ViewMode.IMPACT)
		{
			value = cell.getValueFor(person);
		}
		else if (context.isMode1())
		{
			value = cell.getGradeFor(person);
		}
		else
		{
			value = cell.getMarginFor(person);
		}
		return value;
	}

	/**
	 * Placeholder rows carry no values, so every column is empty.
	 */
	private Object placeholderValue(PlaceholderNode leaf, int column)
	{
		return null;
	}

	/**
	 * The leaf computes its own value; impact view gives its impact value, mode 1 its mode1 value,
	 * and otherwise its default value.
	 */
	private Object itemValue(LeafNode leaf, int column)
	{
		Object value = null;

		if (leaf == null) return value;

		Person person = columnAt(column);

		if (mode == ViewMode.IMPACT)
		{
			value = leaf.impactValue(person);
		}
		else if (context.isMode1())
		{
			value = leaf.mode1Value(person);
		}
		else
		{
			value = leaf.defaultValue(person);
		}
		return value;
	}

	/**
	 * Writes the table to outFile in the given format; the XML format returns before the encoded
	 * writer is opened.
	 */
	void export(String format, File outFile) throws FileNotFoundException, UnsupportedEncodingException
	{
		String[] strings = MainFrame.getStrings();

		if (format.equals(stringTable[8]))
		{
			StreamingXmlWriter file = new StreamingXmlWriter(outFile, stringTable[9], context);
			print(file);
			file.close();
			return;
		}

		PrintWriter out = new EncodedFileWriter(outFile, stringTable[6]);

		List<Object> flattened = new ArrayList<>();

		// With nothing checked, the export takes the visible rows in tree order; otherwise it
		// rebuilds the list from the root folders and keeps only checked items and their
		// ancestors.
		if (checkedItems.isEmpty())
		{
			for (int i = 0, SIZE = tree.getRowCount(); i < SIZE; ++i)
			{
				Object leaf = valueAtRow(i);

				flattened.add(leaf);

				if (strings != null) break;
			}
		}
		else
		{
			for (ProjectNode folder : rootNodes)
			{
				collectNode(flattened, folder);

				if (strings != null) break;
			}
		}

		// One format writes an HTML table; any other value falls through to CSV rows.
		if (format.equals(stringTable[2]))
		{
			writeTable(flattened, out);
		}
		else
		{
			writeRows(flattened, out);
		}
		out.close();
	}

	/**
	 * XML export does not use the flattened rows; it writes the session's dependencies straight
	 * through ScenarioWriter.
	 */
	private void print(StreamingXmlWriter doc)
	{
		ScenarioWriter.writeAspectDependencies(doc, context, null, null);
	}

	/**
	 * Adds the folder, then its collected pairs, so parents come before children. Example: an
	 * unchecked folder whose unchecked pair has one checked rating key gives [folder, pair, key].
	 */
	private void collectNode(List<Object> includeList, ProjectNode folder)
	{
		String[] strings = MainFrame.getStrings();
		List<Object> pending = new ArrayList<>();

		// Upstream partners without dependency info have no pair to export and are skipped.
		for (ProjectNode partner : folder.getUpstream())
		{
			FolderPairNode leaf = folder.getDependencyInfo(partner);
			if (leaf == null) continue;

			collectPair(pending, leaf);

			if (strings != null) break;
		}

		// A folder is kept when it is checked or when any pair below it was kept.
		if (checkedItems.contains(folder) || pending.size() > 0)
		{
			includeList.add(folder);
		}

		if (pending.size() > 0)
		{
			includeList.addAll(pending);
		}
	}

	/**
	 * Same rule one level down: the pair is kept when it is checked or when any of its rating keys
	 * is checked.
	 */
	private void collectPair(List<Object> includeList, FolderPairNode leaf)
	{
		String[] strings = MainFrame.getStrings();
		List<Object> pending = new ArrayList<>();

		for (Category3 style : context.getGroups())
		{
			Adjustment rating = context.getReports().findEntry(leaf.getSecond(), style);
			if (rating == null) continue;

			// A fresh key is built for the membership test, so it matches only when RatingKey
			// equality matches the key stored on check.
			RatingKey attr = new RatingKey(leaf.getFirst(), rating);
			if (checkedItems.contains(attr)) pending.add(attr);

			if (strings != null) break;
		}

		if (checkedItems.contains(leaf) || pending.size() > 0)
		{
			includeList.add(leaf);
		}

		if (pending.size() > 0)
		{
			includeList.addAll(pending);
		}
	}

	/**
	 * The header starts at column 1 so that the checkbox column is left out; the data rows line up
	 * with it, the label taking the tree column's place.
	 */
	private void writeRows(List<Object> flattened, PrintWriter out)
	{
		String[] strings = MainFrame.getStrings();
		CsvWriter2 csv = new CsvWriter2(out, context);

		for (int i = 1; i < columnNames.length; i++)
		{
			csv.appendString(columnNames[i]);
			if (strings != null) break;
		}
		csv.flush();

		for (Object leaf : flattened)
		{
			writeRow(leaf, csv);
			if (strings != null) break;
		}
	}

	/**
	 * Writes the label at a level from 0 for folders to 3 for leaves, the same levels that
	 * writeHtmlRow indents, then the value columns from 2 up.
	 */
	private void writeRow(Object leaf, CsvWriter2 csv)
	{
		String[] strings = MainFrame.getStrings();

		if (leaf instanceof ProjectNode)
		{
			ProjectNode folder = (ProjectNode)leaf;

			csv.appendPair(0, folder.toString());

			// A folder with its own children gets a label-only line, because its values belong to
			// the rows beneath it.
			if (folder.hasOwnChildren())
			{
				csv.flush();
				return;
			}

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = nodeValue(folder, column);
				csv.appendObject(value);

				if (strings != null) return;
			}
			csv.flush();
		}
		else if (leaf instanceof FolderPairNode)
		{
			// Pair rows are labelled with the second folder, which is also the folder whose
			// children decide whether values are written.
			FolderPairNode pair = (FolderPairNode)leaf;
			ProjectNode folder = pair.getSecond();

			csv.appendPair(1, folder.toString());

			if (folder.hasOwnChildren())
			{
				csv.flush();
				return;
			}

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = pairValue(pair, column);
				csv.appendObject(value);

				if (strings != null) return;
			}
			csv.flush();
		}
		else if (leaf instanceof RatingKey)
		{
			RatingKey attr = (RatingKey)leaf;
			Category3 style = attr.getStyle();

			csv.appendPair(2, style.getName());

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = attributeValue(attr, column);
				csv.appendObject(value);

				if (strings != null) return;
			}
			csv.flush();
		}
		else if (leaf instanceof PlaceholderNode)
		{
			PlaceholderNode mpa = (PlaceholderNode)leaf;
			Category3 subject = mpa.getCategory();

			csv.appendPair(2, subject.getName());

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = placeholderValue(mpa, column);
				csv.appendObject(value);

				if (strings != null) return;
			}
			csv.flush();
		}
		else if (leaf instanceof LeafNode)
		{
			LeafNode layout = (LeafNode)leaf;
			Category3 subject = layout.getCategory();

			csv.appendPair(3, subject.getName());

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = itemValue(layout, column);
				csv.appendObject(value);

				if (strings != null) return;
			}
			csv.flush();
		}
	}

	/**
	 * Writes a title chosen by view mode, a page layout with columnNames.length - 1 columns, a
	 * header row, one line per flattened entry, then ends the page.
	 */
	private void writeTable(List<Object> flattened, PrintWriter out)
	{
		String[] strings = MainFrame.getStrings();
		HtmlWriter html = new HtmlWriter(out);

		if (mode == ViewMode.IMPACT)
		{
			html.writeTagged(1, Messages2.getText(stringTable[7], TextCase.Sentence));
			if (strings != null)
				html.writeTagged(1, Messages2.getText(stringTable[1], TextCase.Sentence));
		}
		else
		{
			html.writeTagged(1, Messages2.getText(stringTable[1], TextCase.Sentence));
		}

		// The column count leaves out the checkbox column, so it matches the header cells written
		// from column 1.
		PaperSize ps = new PaperSize(1.0, 1, columnNames.length - 1, "", stringTable[0],
				stringTable[5]);
		html.setCurrentLine(ps);

		html.newLine();
		for (int column = 1; column < columnNames.length; column++)
		{
			String text = columnNames[column];
			html.writeGlyphText(text);
			if (strings != null) break;
		}
		html.closeDocument();

		// Each entry is bracketed by newLine and closeDocument, the same pair used for the header
		// row.
		for (Object leaf : flattened)
		{
			html.newLine();
			writeHtmlRow(leaf, html);
			html.closeDocument();
			if (strings != null) return;
		}

		html.newPage();
		html.finish();
	}

	/**
	 * Indentation is formatIndex of twice the level: 0 for folders, 2 for pairs, 4 for rating keys
	 * and placeholders, and 6 for leaves.
	 */
	private void writeHtmlRow(Object leaf, HtmlWriter html)
	{
		String[] strings = MainFrame.getStrings();

		if (leaf instanceof ProjectNode)
		{
			ProjectNode folder = (ProjectNode)leaf;

			// The folder is joined to the indent string through its toString.
			html.writeFillText(html.formatIndex(0 * 2) + folder);

			if (folder.hasOwnChildren()) return;

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = nodeValue(folder, column);
				HtmlCells.writeCell(html, value);
				if (strings != null) break;
			}
		}
		else if (leaf instanceof FolderPairNode)
		{
			FolderPairNode pair = (FolderPairNode)leaf;
			ProjectNode folder = pair.getSecond();

			html.writeFillText(html.formatIndex(1 * 2) + folder.toString());

			if (folder.hasOwnChildren()) return;

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = pairValue(pair, column);
				HtmlCells.writeCell(html, value);
				if (strings != null) return;
			}
		}
		else if (leaf instanceof RatingKey)
		{
			RatingKey attr = (RatingKey)leaf;
			Category3 style = attr.getStyle();

			html.writeFillText(html.formatIndex(2 * 2) + style.getName());

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = attributeValue(attr, column);
				HtmlCells.writeCell(html, value);
				if (strings != null) return;
			}
		}
		else if (leaf instanceof PlaceholderNode)
		{
			PlaceholderNode mpa = (PlaceholderNode)leaf;
			Category3 subject = mpa.getCategory();

			html.writeFillText(html.formatIndex(2 * 2) + subject.getName());

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = placeholderValue(mpa, column);
				HtmlCells.writeCell(html, value);
				if (strings != null) return;
			}
		}
		else if (leaf instanceof LeafNode)
		{
			LeafNode layout = (LeafNode)leaf;
			Category3 subject = layout.getCategory();

			html.writeFillText(html.formatIndex(3 * 2) + subject.getName());

			for (int column = 2; column < getColumnCount(); column++)
			{
				Object value = itemValue(layout, column);
				HtmlCells.writeCell(html, value);
				if (strings != null) return;
			}
		}
	}

	/**
	 * Rebuilds the string table from two encoded blocks, appending entries in order across both
	 * blocks.
	 */
	private static String[] decodeStrings()
	{
		String[] table = new String[11];
		int tableLen = 0;

		// the table is stored as two encoded blocks, each with its own first chunk length and key
		String[] blocks = { "", "" };
		char[] firstLengths = { 2, 5 };
		int[] keys = { 101, 117 };

		// Each block is a run of chunks: the first chunk's length comes from firstLengths, and
		// each later length is the char that follows the previous chunk.
		for (int block = 0; block < blocks.length; block++)
		{
			String decodedString = blocks[block];
			char currentKey = firstLengths[block];

			int offset = -1;
			int size = decodedString.length();

			for (; size > 0;)
			{
				// Offset starts at -1 so this step makes the first chunk start at 0; later it
				// steps past the length char. Example: a first length of 2 takes indexes 0 and 1,
				// reads the next length at index 2, and the next chunk starts at 3.
				offset++;
				String currentChunk = decodedString.substring(offset, offset + currentKey);

				char[] charArray = currentChunk.toCharArray();

				// The mask cycles through seven values by the char's position in the chunk and
				// restarts for every chunk.
				for (int i = 0, SIZE = charArray.length, mask = 101; i < SIZE; i++)
				{
					switch (i % 7)
					{
					case 0:
						mask = 60;
						break;
					case 1:
						mask = 122;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 101;
						break;
					}
					// The block key and the mask are combined with XOR, and the result is XORed
					// into the char; applying it twice restores the input.
					charArray[i] = (char)(charArray[i] ^ (keys[block] ^ mask));
				}
				String nextString = new String(charArray).intern();

				table[tableLen++] = nextString;

				// Decoding of the block stops when no length char is left after the chunk.
				offset += currentKey;
				if (size <= offset) break;
				currentKey = decodedString.charAt(offset);
			}
		}

		String[] decodedTable = table;
		return decodedTable;
	}
}
