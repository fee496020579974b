/*
 * Writes a LaTeX-style report through LatexWriter; the constructor emits the header, title and
 * tree title. A later writeAll or writeAllSections call emits one level-1 section per key source
 * group and then calls finish. For each group, every annotated node is gathered per tag together
 * with its ancestors. Each non-empty tag then becomes a level-2 heading that lists the full
 * ancestor path of every gathered node. writeAll walks the given tree's flattened nodes, while
 * writeAllSections walks the default registry's items.
 */
package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConflictReportWriter
{
	private final Session project;
	private final Group4 tree;
	private final LatexWriter out;

	public ConflictReportWriter(final Session project, final Group4 tree, final PrintWriter writer)
	{
		this.project = project;
		this.tree = tree;
		out = new LatexWriter(writer);

		// The plugin host summary is the font argument for both setFont and setLink; the link text
		// is today's date in the default locale's format.
		final String fontTimes = project.getPluginHost().getSummary();
		out.setFont(project.getName(), fontTimes, Messages2.lookup(labels[3]));
		out.setLink(DateFormat.getDateInstance()
			.format(new Date()), fontTimes, labels[4]);

		// The title is a title-cased message, a separator label, then the tree name, or a fallback
		// message when there is no tree.
		String title = Messages2.format(labels[0], TextCase.Title) + labels[1];
		if(tree == null)
			title += Messages2.lookup(labels[2]);
		else
			title += tree.getName();

		out.showText(title);
		out.showTextLine(title);
		if(tree != null)
			out.writeRaw(tree.getTitle());
	}

	public void writeAll()
	{
		// Without a tree nothing more is written and finish is not called.
		if(tree == null)
			return;

		for(final Group group : project.getKeySources())
		{
			writeSection(tree, group);
		}

		out.finish();
	}

	private void writeSection(final Group4 book, final Group group)
	{
		final Map<Tag, Set<ColumnNames>> scopes = new HashMap<>();
		for(final Tag tag : project.getSettings().getTags())
		{
			scopes.put(tag, new HashSet<ColumnNames>());
		}

		for(final ColumnNames node : book.getFlatChildren())
		{
			final Applicability app = group.annotate(node);
			if(app == null)
				continue;

			// The climb stops at the first ancestor already in the set, because every member was
			// added with all its ancestors. E.g. after C, B, A are added, adding D under B adds D,
			// finds B and stops.
			for(final Tag tag : app.getKeysOf().getAll())
			{
				Object anode = node;
				final Set<ColumnNames> set = scopes.get(tag);
				while(anode != null)
				{
					if(!set.add((ColumnNames)anode))
						break;

					anode = ((ColumnNames)anode).getParent();
				}
			}
		}

		out.writeTagged(1, group.toString());

		for(final Tag berkas : project.getSettings().getTags())
		{
			final Set<ColumnNames> pilihan = scopes.get(berkas);
			if(pilihan.isEmpty())
				continue;

			out.writeTagged(2, berkas.toString());
			// Each set member prints its own full path, in the tree's flat order. For the set {A,
			// B, C}, with C under B under A, the output is A; then A, B; then A, B, C, each in its
			// own block.
			for(final ColumnNames akar : book.getFlatChildren())
			{
				writePath(akar, pilihan);
			}
		}
	}

	private void writePath(final ColumnNames node, final Set<ColumnNames> scopes)
	{
		if(!scopes.contains(node))
			return;

		// Inserting at index 0 while climbing parents leaves the list root-first.
		final List<ColumnNames> stack = new ArrayList<>();
		Object entry = node;
		while(entry != null)
		{
			stack.add(0, (ColumnNames)entry);
			entry = ((ColumnNames)entry).getParent();
		}

		for(final ColumnNames anode : stack)
		{
			// Indent grows by half a unit per rank, e.g. rank 3 gives 1.5.
			out.showScaledText(0.5 * anode.getRank(), anode.toString());
		}

		out.endBlock();
	}

	/**
	 * Registry-based counterpart of writeAll; it runs whether or not a tree was given and ends
	 * with finish.
	 */
	void writeAllSections()
	{
		for(final Group group : project.getKeySources())
		{
			writeSectionByScope(group);
		}

		out.finish();
	}

	private void writeSectionByScope(final Group group)
	{
		final Map<Tag, Set<Item2>> scopes = new HashMap<>();
		for(final Tag tag : project.getSettings().getTags())
		{
			scopes.put(tag, new HashSet<Item2>());
		}

		// Same gathering as writeSection, over every registry item rather than the tree's nodes.
		for(final Item2 node : StoreFacade.getDefaultRegistry().getFlatItems())
		{
			final Applicability app = group.annotate(node);

			for(final Tag tag : app.getKeysOf().getAll())
			{
				Object anode = node;
				final Set<Item2> set = scopes.get(tag);
				while(anode != null)
				{
					if(!set.add((Item2)anode))
						break;

					anode = ((Item2)anode).getParent();
				}
			}
		}

		out.writeTagged(1, group.toString());

		for(final Tag berkas : project.getSettings().getTags())
		{
			final Set<Item2> pilihan = scopes.get(berkas);
			if(pilihan.isEmpty())
				continue;

			out.writeTagged(2, berkas.toString());
			for(final Item2 akar : StoreFacade.getDefaultRegistry().getFlatItems())
			{
				writeDomainPath(akar, pilihan);
			}
		}
	}

	private void writeDomainPath(final Item2 node, final Set<Item2> scopes)
	{
		if(!scopes.contains(node))
			return;

		final List<Item2> stack = new ArrayList<>();
		Object entry = node;
		while(entry != null)
		{
			stack.add(0, (Item2)entry);
			entry = ((Item2)entry).getParent();
		}

		for(final Item2 anode : stack)
		{
			out.showScaledText(0.5 * anode.getRank(), anode.toString());
		}

		out.endBlock();
	}

	private static final String[] labels;

	// the labels are stored XOR-encoded as length-prefixed segments
	static
	{
		final String[] table = new String[5];
		final int count = unpack(table, 0, "", 7, 117);
		unpack(table, count, "", 7, 41);
		labels = table;
	}

	private static int unpack(final String[] table, int count, final String data, final int firstLength, final int key)
	{
		if (data.isEmpty()) return count;
		int pos = 0;
		int segmentLength = firstLength;
		while(true)
		{
			table[count++] = decode(data.substring(pos, pos + segmentLength), key);
			pos += segmentLength;
			if(pos >= data.length())
				return count;

			segmentLength = data.charAt(pos);
			pos++;
		}
	}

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
					mask = 25;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 18;
					break;
				default:
					mask = 24;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
			i++;
		}
		while(i < chars.length);

		return new String(chars).intern();
	}

}
