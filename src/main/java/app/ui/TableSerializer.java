/*
 * Moves rating levels between a tree's item rows and tab-separated text, with one column per group
 * of the handler map, in the key order taken at construction. write puts the group names after an
 * empty first header field, then one line per item with its name and levels. read matches header
 * names to groups and item names to the tree's current rows, then sets each level through the
 * group's row handler.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Writes the levels of a catalogue table as tab-separated lines (a header with the column names,
 * then one line per catalogue entry shown) and reads such lines back into the table.
 */
class TableSerializer
{
	private static final char SEPARATOR = '\t';

	private final JTree tree;
	private final Session context;
	private final Person settings;
	private final Map<Group, Row> columnHandlers;
	private final List<Group> columns;

	TableSerializer(JTree tree, Session context, Person settings, Map<Group, Row> columnHandlers)
	{
		this.tree = tree;
		this.context = context;
		this.settings = settings;
		this.columnHandlers = columnHandlers;
		// The keys are copied once, so write's column order and read's matching stay fixed even if
		// the map changes later.
		this.columns = new ArrayList<Group>(columnHandlers.keySet());
	}

	public void write(PrintWriter out)
	{
		StringBuilder line = new StringBuilder();
		for (Group column : columns)
			line.append(SEPARATOR).append(column.getName());
		out.println(line);
		for (int r = 0; r < tree.getRowCount(); r++)
		{
			Item2 item = itemAt(r);
			if (item == null)
				continue;
			line.setLength(0);
			line.append(item.getName());
			for (Group column : columns)
			{
				line.append(SEPARATOR);
				RatingLevel level = CreditRating.levelOf(columnHandlers.get(column).getValue(item, settings));
				// Null and ANY levels are written as empty cells, which read skips.
				if (level != null && level != RatingLevel.ANY)
					line.append(level.name());
			}
			out.println(line);
		}
		out.flush();
	}

	/** Reads lines as {@link #write} makes them; throws when the header names none of the table's columns. */
	public void read(Reader in) throws CancelledException
	{
		BufferedReader reader = new BufferedReader(in);
		try
		{
			String header = reader.readLine();
			if (header == null)
				throw new CancelledException();
			// The -1 limit keeps trailing empty fields, so column positions line up with the data
			// lines.
			String[] names = header.split(String.valueOf(SEPARATOR), -1);
			Group[] targets = new Group[names.length];
			boolean any = false;
			// Field 0 is the item-name column and is skipped; when two groups share a name, the
			// last matching one wins.
			for (int i = 1; i < names.length; i++)
			{
				for (Group column : columns)
					if (column.getName().equals(names[i].trim()))
						targets[i] = column;
				any |= targets[i] != null;
			}
			if (!any)
				throw new CancelledException();
			Map<String, Item2> items = new HashMap<String, Item2>();
			for (int r = 0; r < tree.getRowCount(); r++)
			{
				Item2 item = itemAt(r);
				if (item != null)
					items.put(item.getName(), item);
			}
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] cells = line.split(String.valueOf(SEPARATOR), -1);
				Item2 item = items.get(cells[0].trim());
				if (item == null)
					continue;
				for (int i = 1; i < cells.length && i < targets.length; i++)
				{
					if (targets[i] == null || cells[i].trim().isEmpty())
						continue;
					// A null level from fromString is skipped and leaves the value as it was.
					RatingLevel level = RatingLevel.fromString(cells[i]);
					if (level != null)
						columnHandlers.get(targets[i]).propagate(item, settings, level, false);
				}
			}
		} catch (IOException e)
		{
			// Read failures are shown in a dialog, not thrown; rows already read keep their new
			// levels.
			Dialogs.showError(context, context.getName(), e);
		}
	}

	private Item2 itemAt(int row)
	{
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return node instanceof Item2 ? (Item2) node : null;
	}
}
