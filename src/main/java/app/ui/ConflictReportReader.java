/*
 * Imports a CSV report into the session's backups store in one of two forms. Each read call wraps
 * the Reader in a CsvReader and maps header names to column indexes. If a required column is
 * absent, it shows a failure dialog and stops. Otherwise it resolves each record's cells into
 * domain objects and adds one entry for every record whose cells all resolve. The header labels
 * come from the static table that is built when the class loads.
 */
package app.ui;

import java.io.Reader;

public class ConflictReportReader
{
	private final Session project;
	private final Reader reader;

	public ConflictReportReader(final Session project, final Reader reader)
	{
		this.project = project;
		this.reader = reader;
	}

	/**
	 * Needs a type column or a category column, plus entity, names and note columns; every add is
	 * bracketed between begin and finish on the CellFactory.
	 */
	public void readFile()
	{
		final CsvReader csvReader =
			new CsvReader(reader, project.getPluginHost().getCurrentSource());

		int typeC = -1;
		int cathC = -1;
		int entiC = -1;
		int names = -1;
		int note = -1;
		// Headers match case-insensitively, and if two headers match one label the later column
		// wins, since each match overwrites the index.
		for(int t = 0; t < csvReader.getFieldCount(); t++)
		{
			final String field = csvReader.getField(t);
			if(field.equalsIgnoreCase(labels[6]))
				typeC = t;
			else if(field.equalsIgnoreCase(labels[7]))
				cathC = t;
			else if(field.equalsIgnoreCase(labels[0]))
				entiC = t;
			else if(field.equalsIgnoreCase(labels[14]))
				names = t;
			else if(field.equalsIgnoreCase(labels[13]))
				note = t;
		}
		// Only the first missing column is reported; type and category are alternatives, so only
		// both missing aborts.
		if(typeC < 0 && cathC < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[16]);
			return;
		}
		if(entiC < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[4]);
			return;
		}
		if(names < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[5]);
			return;
		}
		if(note < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[9]);
			return;
		}

		final CellFactory placements = project.getBackups();
		placements.begin();
		// A record is dropped at the first cell that fails to resolve, and its later cells are not
		// resolved.
		while(csvReader.readNextRecord())
		{
			final Item2 cathgy = findDomain(csvReader, typeC, cathC);
			if(cathgy == null)
				continue;

			final Group fscat = Resolver.resolveEntity(project, csvReader.getNextField(entiC));
			if(fscat == null)
				continue;

			final Person accur = Resolver.resolveScope(project, csvReader.getNextField(names));
			if(accur == null)
				continue;

			placements.add(fscat, cathgy, accur, csvReader.getNextField(note));
		}

		placements.finish();
	}

	/**
	 * Same flow as readFile, but the first cell is resolved as a node under root rather than a
	 * registry domain, with its own header labels.
	 */
	public void readWithTree(final Group4 root)
	{
		final CsvReader csvReader =
			new CsvReader(reader, project.getPluginHost().getCurrentSource());

		int termR = -1;
		int entiC = -1;
		int names = -1;
		int note = -1;
		for(int t = 0; t < csvReader.getFieldCount(); t++)
		{
			final String field = csvReader.getField(t);
			if(field.equalsIgnoreCase(labels[12]))
				termR = t;
			else if(field.equalsIgnoreCase(labels[2]))
				entiC = t;
			else if(field.equalsIgnoreCase(labels[11]))
				names = t;
			else if(field.equalsIgnoreCase(labels[3]))
				note = t;
		}
		if(termR < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[8]);
			return;
		}
		if(entiC < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[1]);
			return;
		}
		if(names < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[10]);
			return;
		}
		if(note < 0)
		{
			Dialogs.showFailure(reader.toString(), project, labels[15]);
			return;
		}

		final CellFactory report = project.getBackups();
		while(csvReader.readNextRecord())
		{
			final ColumnNames acase = Resolver.resolveNode(project, root, csvReader.getNextField(termR));
			if(acase == null)
				continue;

			final Group fscat = Resolver.resolveEntity(project, csvReader.getNextField(entiC));
			if(fscat == null)
				continue;

			final Person accur = Resolver.resolveScope(project, csvReader.getNextField(names));
			if(accur == null)
				continue;

			report.add(fscat, acase, accur, csvReader.getNextField(note));
		}
	}

	/**
	 * @param typeC is column-index or -1 if not found
	 * @param cathC is column-index or -1 if not found
	 */
	private Item2 findDomain(final CsvReader csvReader, final int typeC, final int cathC)
	{
		// A missing column becomes null, e.g. a file with only a category column looks up
		// findNested(cath, null).
		final String cath = cathC < 0 ? null : csvReader.getNextField(cathC);
		final String type = typeC < 0 ? null : csvReader.getNextField(typeC);
		final Item2 item = StoreFacade.getDefaultRegistry().findNested(cath, type);
		if(item == null)
			MessageLog.logUniqueSeen(cath);

		return item;
	}

	private static final String[] labels;

	// the labels are stored XOR-encoded as length-prefixed segments
	static
	{
		final String[] table = new String[17];
		final int count = unpack(table, 0, "", 6, 104);
		unpack(table, count, "", 17, 72);
		labels = table;
	}

	/**
	 * Splits data into segments: the first is firstLength chars long, and each later one is
	 * preceded by one char whose code is its length. Returns the next free index in table.
	 */
	private static int unpack(final String[] table, int count, final String data, final int firstLength, final int key)
	{
		if (data.isEmpty()) return count;
		int pos = 0;
		int segmentLength = firstLength;
		while(true)
		{
			table[count++] = decode(data.substring(pos, pos + segmentLength), key);
			pos += segmentLength;
			// The last segment has no length char after it.
			if(pos >= data.length())
				return count;

			segmentLength = data.charAt(pos);
			pos++;
		}
	}

	/**
	 * XORs each char with key combined with a mask that cycles through seven values by position,
	 * then interns the result.
	 */
	private static String decode(final String text, final int key)
	{
		final char[] chars = text.toCharArray();
		int i = 0;
		do
		{
			final int mask;
			switch(i % 7)
			{
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 62;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
			i++;
		}
		while(i < chars.length);

		return new String(chars).intern();
	}
}
