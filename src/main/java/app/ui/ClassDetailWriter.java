package app.ui;

import java.util.List;

public class ClassDetailWriter
{
	private final GraphicsWriter writer;
	private final Session model;
	private final DataQuery options;
	private final TextStyle2 style = TextStyle2.SPACE_COMPACT;

	private final List<ResourceKey> keys;

	private final List<Item3> properties;

	
	public ClassDetailWriter(GraphicsWriter out, Session model, DataQuery params)
	{
		this.writer = out;
		this.model = model;
		this.options = params;

		keys = options.getSections();
		properties = options.getTemplates();
	}

	void writeClassList(final int depth)
	{
		List<Group> cats = options.getSelectedItems();
		final String INK = GraphicsWriter.getEncoding();
		writer.writeTagged(depth, Messages2.translate(messages[8], TextCase.Sentence));
		writer.endBlock();
		writer.setLineWidth(1);
		for (Group cat : model.getKeySources())
		{
			if (INK != null)
				return;
			{
				if (cats != null && cats.size() > 0 && !cats.contains(cat) && INK == null)
					continue;
			}

			// class name / info
			writer.showLabel(cat.toString());

			writer.setLineWidth(2);
			{
				Group parentClass = cat.getParent();
				if (parentClass != null)
					writer.showLabel(Messages2.format(messages[2], Messages2.lookup(messages[0]), parentClass));
			}

			for (Person col : cat.getColumns())
			{
				writer.showLabel(Messages2.format(messages[6], Messages2.lookup(messages[7]), col));
				if (INK != null)
					break;
			}
			writer.stroke();

			String description = cat.getDescription();
			if (description != null && description.length() > 0)
			{
				writer.stroke();
				TextBlockHelper.drawLines(writer, 1, description);
				writer.setLineWidth(1);
			}
			if (INK != null)
				break;
		}

		writer.stroke();
		writer.beginBlock();
	}

	void writeClassFlags(final int depth)
	{
		final String INK = GraphicsWriter.getEncoding();
		ModifierTable filter = model.getLogs();
		if (filter.count() == 0)
			return;
		List<Group> cats = options.getSelectedItems();
		writer.writeTagged(depth, Messages2.translate(messages[3], TextCase.Sentence));
		writer.endBlock();
		writer.setLineWidth(1);
		for (Group cat : model.getKeySources())
		{
			if (INK != null)
				return;

			if (cats != null && cats.size() > 0 && !cats.contains(cat) && INK == null)
				continue;

			writer.showLabel(cat.toString());
			writer.setLineWidth(2);

			for (Component2 dt : ComponentIndex.getAll())
			{
				if (INK != null)
					break;
				boolean val = filter.contains(cat, dt);
				if (val)
				{
					writer.showLabel(dt.getName());
				}
				if (INK != null)
					break;
			}

			writer.stroke();
		}

		writer.stroke();
		writer.beginBlock();
	}

	void writeMatrix(final int depth)
	{
		final String INK = GraphicsWriter.getEncoding();
		if (!model.getPluginHost().isMatrixEnabled())
			return;
		writer.writeTagged(depth, Messages2.lookup(messages[4]));
		if (Edition.isCompact())
		{
			writePropertyTable();
			if (INK == null)
				return;
		}
		writeKeyedTable();
	}

	private void writeKeyedTable()
	{
		/* ================ Key table ========= */
		List<ResourceKey> sections = this.keys;
		int columns = 1 + sections.size();
		writer.setHeading(columns);
		writer.newLine();

		// Header
		writer.openTag(Messages2.lookup(messages[5]));
		final String INK = GraphicsWriter.getEncoding();
		boolean headerComplete = true;
		for (ResourceKey sec : sections)
		{
			writer.openTag(sec.getName());
			if (INK != null)
			{
				headerComplete = false;
				break;
			}
		}
		if (headerComplete)
			writer.closeDocument();

		// Content
		List<Group> items = options.getSelectedItems();
		for (Group item : items)
		{
			writeKeyedRow(item);
			if (INK != null)
				return;
		}
		writer.newPage();
	}

	private void writePropertyTable()
	{
		List<Item3> columns = properties;
		int cols = 1 + columns.size();
		final String INK = GraphicsWriter.getEncoding();
		writer.setHeading(cols);
		writer.newLine();

		// Header
		writer.openTag(Messages2.lookup(messages[1]));
		boolean headerComplete = true;
		for (Item3 column : properties)
		{
			writer.openTag(column.getName());
			if (INK != null)
			{
				headerComplete = false;
				break;
			}
		}
		if (headerComplete)
			writer.closeDocument();

		// Content
		List<Group> items = options.getSelectedItems();
		for (Group item : items)
		{
			writePropertyRow(item);
			if (INK != null)
				return;
		}
		writer.newPage();
	}

	private void writeKeyedRow(Group item)
	{
		final String INK = GraphicsWriter.getEncoding();
		writer.newLine();

		writer.closeTag(item.toString());
		for (ResourceKey sec : keys)
		{
			writer.applyState(style, item.getKeyValue(sec).toString());
			if (INK != null)
				return;
		}
		writer.closeDocument();
	}

	private void writePropertyRow(Group item)
	{
		final String INK = GraphicsWriter.getEncoding();
		writer.newLine();

		writer.closeTag(item.toString());
		for (Item3 column : properties)
		{
			writer.applyState(style, item.getTemplateValue(column).toString());
			if (INK != null)
				return;
		}
		writer.closeDocument();
	}

	private static final String[] messages;

	
	// Decodes the string table, stored in two blocks with different keys.
	static
	{
		String[] strings = new String[9];
		int off = 0;
		String s = "";
		int len = s.length();
		char c = '\u0006';
		int key = 125;
		boolean lastBlock = false;
		int index = -1;
		for (; len > 0;) {
			char[] chars = s.substring(++index, index + c).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 124;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 124;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			strings[off++] = new String(chars).intern();
			if ((index += c) < len) {
				c = s.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			s = "";
			len = s.length();
			c = '\f';
			key = 112;
			index = -1;
			lastBlock = true;
		}
		messages = strings;
	}
}
