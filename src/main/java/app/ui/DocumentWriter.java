package app.ui;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DocumentWriter
{
	private final GraphicsWriter output;
	private final Session project;
	private final DataQuery options;

	private final Formatter formatter;
	private final TextStyle2 indentStyle = TextStyle2.SPACE_COMPACT;

	private final List<ResourceKey> fonts;
	private final List<Item3> locales;

	DocumentWriter (GraphicsWriter output, Session project, DataQuery options, Formatter formatter)
	{
		this.output = output;
		this.project = project;
		this.options = options;
		this.formatter = formatter;

		this.fonts = options.getSections();
		this.locales = options.getTemplates();
	}

	void writeTitleBlock()
	{
		// Write the title
        this.output.writeTagged(1,
                Messages2.localize(strings[22], TextCase.Sentence));

		// Unless verbose, write the summary
		if (!options.verbose)
		{
			// Write the summary within each grouping
			if (options.ready)
				writeGroups();

			// Otherwise, write it by kind
			else
				writeByKind();
		}
	}

	void writeEntries()
	{
        this.output.writeTagged(1,
                Messages2.localize(strings[16], TextCase.Sentence));

		// For every entry, write a section
		for (ProjectNode item : options.getFilteredItems())
			writeEntry(item);
	}

	private void writeEntry(ProjectNode item)
	{
		// Write the heading
		this.output.writeTagged(2,
				item.toString());

		// End heading block
		this.output.endBlock();

		// Draw the first table, with general details
		this.output.setLineWidth(1);

		// Show the flags set on the item
		for (Item2 column : StoreFacade.getMainStore().getOverrideStore())
		{
			boolean selected = item.getFlags().contains(column);

			if (selected)
				this.output.showLabel(column.getLabel());
		}

		// Close the flag list
		this.output.stroke();
		this.output.beginBlock();

		// Write the details heading
		this.output.writeTaggedEnd(3,
		        Messages2.localize(strings[23], TextCase.Sentence));

		// Write each of the details for the card
		this.output.setLineWidth(1);
		this.output.showLabel(item.getTarget().toString());
		this.output.stroke();

		// Write the tags, if the edition allows
		if (Edition.isPaid())
			writeTags(item);

		// Write attributes
		writeAttributes(item);

		// Write relations / backlinks
		if (!this.project.getPluginHost().isOffline())
		{
			writeRelations(item);
			writeBacklinks(item);
		}

		// Write the row, representing the
		// custom attributes or dictionaries
		writeRow(item);
	}

	void writeSummary()
	{
        this.output.writeTagged(2,
                Messages2.lookup(strings[21]));

		// Write a simple index
		if (options.ready)
			writeIndex();

		// Otherwise, write as a grouped list
		else
			writeGrouped();
	}

	private void writeGroups()
	{
		ElementRegistry registry = this.project.getRegistry();

		// Identify any groups to be included in a list
		Set<Object> groups = null;

		if (this.options.expanded)
		{
			groups = new HashSet<>();
			collectGroupMatches(groups, registry.getGroups(), null);
		}

		// Write each of the items to a list
		for (Collapsible item : registry.getGroups())
		{
			// If there is list of groups specified, which
			// does not include this one, skip output
			if (groups != null && !groups.contains(item))
				continue;

			// Write the heading
			this.output.writeTaggedEnd(2,
                    Messages2.format(strings[26],
                            Messages2.localize(strings[14], TextCase.Sentence),
                            item));

			// Check if a note has been specified, and draw it
			String note = item.getNote();

			if (note != null && note.length() > 0)
				TextBlockHelper.drawLines(this.output, 1.0, note);

			// Close the first block before describing group properties
			this.output.endBlock();

			// Write the group items as an indented tree
            for (ProjectNode node : item.getItems())
                writeTree(1, node, groups);

			// End the last block
			this.output.beginBlock();
		}
	}

	private void writeByKind()
	{
		ElementRegistry registry = this.project.getRegistry();

		// Write each of the selected items
		for (Group item : options.getSelectedItems())
		{
			// Identify any groups to be included in a list
			Set<Object> groups = new HashSet<>();
			collectGroupMatches(groups, registry.getGroups(), item);

			// Write the heading
            this.output.writeTagged(2,
                    Messages2.format(strings[17],
                            Messages2.localize(strings[24], TextCase.Sentence),
					    item));

			// Write each of the items to a list
			for (Object group : registry.getGroups())
			{
				// If there is list of groups specified, which
				// does not include this one, skip output
				if (!groups.contains(group))
					continue;

				// Write the heading
				this.output.writeTaggedEnd(2,
                        Messages2.format(strings[17],
                                Messages2.localize(strings[2], TextCase.Sentence),
                                group));

				// Check if a note has been specified, and draw it
				String note = ((Collapsible) group).getNote();

				if (note != null && note.length() > 0)
					TextBlockHelper.drawLines(this.output, 1.0, note);

				// Close the first block before describing group properties
				this.output.endBlock();

				// Write the group items as an indented tree
                for (ProjectNode node : ((Collapsible) group).getItems())
                    writeTree(1, node, groups);

				// End the last block
				this.output.beginBlock();
			}
		}
	}

	private void collectGroupMatches (Set<Object> groups, List<Collapsible> options, Group item)
	{
		// Identify any groups to be included in a list
		for (Collapsible tag : options)
		{
            for (ProjectNode node : tag.getItems())
            {
				// Determine whether the item matches, contains a member
				// which does, in which case select the respective group
                if (hasMatchingEntry(groups, node, item))
					groups.add(tag);
			}
		}
	}

	private boolean hasMatchingEntry (Set<Object> groups, ProjectNode item, Group kind)
	{
		boolean hasOne = false;

		// If this entry has children, they may match
		if (item.hasOwnChildren())
		{
			// Iterate through all the children
			for (ProjectNode child : item.getChildren())
			{
				// Check whether any of them match, and if
				// this does, then automatically select this
				if (hasMatchingEntry(groups, child, kind))
					groups.add(item);
			}

			// Check whether any children contained matches
			hasOne = groups.contains(item);
		}

		// Otherwise, as this is a terminal item,
		// then it may or may not match
		else
		{
			// If this type matches, then potentially match
			if (kind == null || (item.getTarget() == kind))
			{
				// If the item is included by a filter, then it has matches
				if (this.options.getFilteredItems().contains(item))
					groups.add(item);
			}

			// Check whether the item matched
			hasOne = groups.contains(item);
		}

		return hasOne;
	}

	private void writeTree (int depth, ProjectNode node, Set<Object> groups)
	{
		// If there is list of groups specified, which
		// does not include this one, skip output
		if (groups != null && !groups.contains(node))
			return;

		StringBuilder buffer = new StringBuilder();

		// Indent the item according to its hierarchy
		for (int i = 0; i < depth; i++)
		        buffer.append(this.output.formatIndex(4));

		// Write a summary to indicate the attributes
		buffer.append(node.getLongDisplay());

		// Show the label to represent the item
		this.output.showLabel(buffer.toString());

		// For each child, write the related data in a nested fashion
        for (ProjectNode child : node.getChildren())
            writeTree(depth + 1, child, groups);
	}

	private void writeIndex()
	{
		ElementRegistry registry = this.project.getRegistry();

		// Identify any groups to be included in a list
		Set<Object> groups = new HashSet<>();

		// Identify any entities to be included in a list
		for (Object item : registry.getGroups())
			collectGroup((Collapsible) item, groups, null);

		// If there are no groups with matching items, then return
		if (groups.size() == 0)
			return;

		// Write each of the items to a list
		for (Object item : registry.getGroups())
		{
			// If there is list of groups specified, which
			// does not include this one, skip output
			if (!groups.contains(item))
				continue;

			// Write the heading
			writeMarkedGroup((Collapsible) item, groups);
		}
	}

	private void writeMarkedGroup (Collapsible item, Set<Object> groups)
	{
		// If there is list of groups specified, which
		// does not include this one, skip output
		if (!groups.contains(item))
			return;

		// To identify all footnote links, progressively
		// add each as an item
		IdTable table = new IdTable();
		int columns;

		// Write the heading
        this.output.writeTaggedEnd(3,
                Messages2.format(strings[17],
                        Messages2.lookup(strings[2]),
			item));

		// Calculate the number of columns, varies by edition
		if (Edition.isPlus())
			columns = 1 + this.locales.size();
		else
			columns = 1 + this.fonts.size();

		// Start the table before headings
		this.output.setHeading(columns);
		this.output.newLine();

		// Open the initial cell with the item column
        this.output.openTag(Messages2.lookup(strings[13]));

		// Write each of the additional headings with the
		// appropriate style controls
		if (Edition.isPlus())
		{
			for (Item3 locale : this.locales)
				this.output.applyState(this.indentStyle, locale.getName());
		}
		else
		{
			for (ResourceKey font : this.fonts)
				this.output.applyState(this.indentStyle, font.getPrefix());
		}

		// Close the heading row
		this.output.closeDocument();

		// Write each of the items to a list
        for (ProjectNode node : item.getItems())
            writeMarkedItem(table, node, groups);

		// Start a new page, and write each footnote entry
		this.output.newPage();
		TextBlockHelper.drawItems(this.output, table);
	}

	private void writeMarkedItem (IdTable table, ProjectNode item, Set<Object> groups)
	{
		// If there is list of groups specified, which
		// does not include this one, skip output
		if (!groups.contains(item))
			return;

		// Write the structure detailed
		List<ProjectNode> children = item.getChildren();

		// If there are no child items, or this item
		// is a terminal node, then add content
		if (children == null || children.size() == 0)
		{
			// Show the item on a new line
			this.output.newLine();
			this.output.closeTag(item.toString());

			// Write the columns
			if (Edition.isPlus())
			{
				for (Item3 locale : this.locales)
				{
					// Prepare the cell content
					this.output.useFont(cellForLocale(table, item, locale));
				}
			}
			else
			{
				for (ResourceKey font : this.fonts)
				{
					// Prepare the cell content
					this.output.useFont(cellForFont(table, item, font));
				}
			}

			// Close the row
			this.output.closeDocument();
		}

		// Otherwise, write each of the sub-items recursively
		else
		{
            for (ProjectNode node : children)
                writeMarkedItem(table, node, groups);
		}
	}

	private Element cellForLocale (IdTable table, ProjectNode item, Item3 locale)
	{
		Element element = this.output.currentFont();
		Constraint constraint = item.getMemberValue(locale);

		// Check whether the constraint exists
		if (constraint == null)
		{
                element.setText(this.output.formatIndex(1));
			return element;
		}

		// Populate the content for display
		element.setText(constraint.resolve().toString());

		// If a label has been specified (and this
		// must come first), then add it as content
		StringBuilder buffer = new StringBuilder();
		String label = constraint.getLabel();

		if (label != null && label.length() > 0)
			buffer.append(label);

		// Insert the tags in the order given by the registry
		Set<Option> tags = constraint.getTags();

		// If there are any tags defined, then process them
		if (tags.size() > 0)
		{
			// Iterate through the sorted levels
			for (Option level : LevelRegistry.getSortedLevels())
			{
				// Ignore this level if it does not exist
				if (!tags.contains(level))
					continue;

				// Skip levels that the registry excludes
				if (LevelRegistry.contains(level))
					continue;

				// Separate each entry from the previous one
				if (buffer.length() > 0)
                    buffer.append(this.output.getContent());

				buffer.append(level.getLabel());
			}
		}

		// If there is any detail to include, then add it
		// to the content, as well as passing a link
		if (buffer.length() > 0)
		{
            int index = table.indexOf(buffer.toString());

            element.setText(Messages2.format(strings[15], index),
                    TextStyle.UNDERLINED);
		}

		return element;
	}

	private Element cellForFont (IdTable table, ProjectNode item, ResourceKey font)
	{
		Element element = this.output.currentFont();

		// Get the constraint object for the font
		Constraint constraint = item.getValue2(font);

		// Check whether the constraint exists
		if (constraint == null)
		{
		    element.setText(this.output.formatIndex(1));
			return element;
		}

		// Populate the content for display
		element.setText(constraint.resolve().toString());

		// If a label has been specified (and this
		// must come first), then add it as content
		StringBuilder buffer = new StringBuilder();
		String label = constraint.getLabel();

		if (label != null && label.length() > 0)
			buffer.append(label);

		// Insert the tags in the order given by the registry
		Set<Option> tags = constraint.getTags();

		// If there are any tags defined, then process them
		if (tags.size() > 0)
		{
			// Iterate through the sorted levels
			for (Option level : LevelRegistry.getSortedLevels())
			{
				// Ignore this level if it does not exist
				if (!tags.contains(level))
					continue;

				// Skip levels that the registry excludes
				if (LevelRegistry.contains(level))
					continue;

				// Separate each entry from the previous one
				if (buffer.length() > 0)
                    buffer.append(this.output.getContent());

				buffer.append(level.getLabel());
			}
		}

		// If there is any detail to include, then add it
		// to the content, as well as passing a link
		if (buffer.length() > 0)
		{
			// Create a footnote, and retrieve the numeric index
            int index = table.indexOf(buffer.toString());

			// Append the footnote index as a footnote link
			element.setText(Messages2.format(strings[9], index),
			        TextStyle.UNDERLINED);
		}

		return element;
	}

	private void writeAttributes(ProjectNode item)
	{
		// Write the attributes, if there are any
		HeaderList list = item.getAttributes();

		if (list != null && list.size() > 0)
		{
            this.output.writeTaggedEnd(3,
                    Messages2.localize(strings[3], TextCase.Sentence));

			// Write the headings
			this.output.setHeading(2);

			for (ConfigEntry config : list.getItems())
			{
				String key = config.getKey();
				String value = config.getValue();

				// If the item has no value, then exclude
				if (value == null || value.length() == 0)
					continue;

				// Write the list item
				this.output.newLine();
				this.output.openTag(key);
				this.output.closeTag(value);
				this.output.closeDocument();
			}

			// Close the table container
			this.output.newPage();
		}

		// Write any notes
		writeNotes(item);
	}

	private void writeNotes(ProjectNode item)
	{
		// Check if a note has been specified, and draw it
		String note = item.getSourceFile();

		if (note != null && note.length() > 0)
		{
			// Write the note heading
            this.output.writeTaggedEnd(3,
                    Messages2.localize(strings[19], TextCase.Sentence));

			// Write the detailed note
			TextBlockHelper.drawLines(this.output, 1.0, note);
		}

		// Plus editions skip the attribute map
		if (Edition.isPlus())
			return;

		// Otherwise, only continue if the feature is enabled
		String flag = strings[4];

		if (!FeatureFlags.isEnabled(flag))
			return;

		// Read the attributes of the item
		Attributes notes = item.getAttributeMap();
		String category = strings[11];

		// Identify the entries of the category
		Map map = notes.getMap(category);

		// Write the map associated with the category
		AttributeWriter.write(this.output, category, map);
	}

	private void writeTags (ProjectNode item)
	{
		// Write the tags as a single row
		TagSet2 tags = item.getDependencyLinks();

		if (tags.size() > 0)
		{
            this.output.writeTaggedEnd(3,
                    Messages2.localize(strings[6], TextCase.Sentence));

			// Write the tag details
			this.output.setLineWidth(1);

			// Write each tag
			for (Tag item0 : tags)
				this.output.showLabel(item0.getText());

			// Close the tag table
			this.output.stroke();
		}
	}

	private void writeRelations (ProjectNode item)
	{
		// Write the relationships, if specified
		if (item.getIncomingLinks().size() > 0)
		{
            this.output.writeTaggedEnd(3,
                    this.formatter.format(strings[20]));

			// Close the block before the new content
			this.output.endBlock();

			// Draw the first table, with general details
			this.output.setLineWidth(1);

			// Iterate through each element
			for (ProjectNode node : this.project.getRegistry().getElements())
			{
				// Skip locked elements
				if (node.isLocked())
					continue;

				// Find the link to this item. If there
				// is no link, then just keep searching
				Connector link = node.getLink(item);

				if (link == null)
					continue;

				// Add the row to the list, including the link
				String label = link.getLabelText();

				// If the link contains a label, then write it. Otherwise,
				// only write the reference element label
				if (label.length() > 0)
				{
                    this.output.showLabel(Messages2.format(strings[1],
                            node.toString(), label));
				}

				// If no label is provided, then display only the identifier
				else
				{
					// Write the row, as just the elem label
                    this.output.showLabel(node.toString());
				}

				// Write the description of the link
				TextBlockHelper.drawParagraphs(this.output, link.getDescription());
			}

			// Close the list
			this.output.stroke();
			this.output.beginBlock();
		}
	}

	private void writeBacklinks(ProjectNode item)
	{
		// Write the relationships, if specified
		if (item.getOutgoingLinks().size() > 0)
		{
		    this.output.writeTaggedEnd(3,
		            this.formatter.format(strings[5]));

			// Close the block before the new content
			this.output.endBlock();

			// Draw the first table, with general details
			this.output.setLineWidth(1);

			// Iterate through each element
			for (ProjectNode node : this.project.getRegistry().getElements())
			{
				// Skip locked elements
				if (node.isLocked())
					continue;

				// Find the link from this item. If there
				// is no link, then just keep searching
				Connector link = item.getLink(node);

				if (link == null)
					continue;

				// Add the row to the list, including the link
				String label = link.getLabelText();

				// If the link contains a label, then write it. Otherwise,
				// only write the reference element label
				if (label.length() > 0)
				{
                    this.output.showLabel(Messages2.format(strings[0],
                            node.toString(), label));
				}

				// If no label is provided, then display only the identifier
				else
				{
					// Write the row, as just the element label
                    this.output.showLabel(node.toString());
				}

				// Write the description of the link
				TextBlockHelper.drawParagraphs(this.output, link.getDescription());
			}

			// Close the list
			this.output.stroke();
			this.output.beginBlock();
		}
	}

	private void writeGrouped()
	{
		ElementRegistry registry = this.project.getRegistry();

		// Write each of the items to a list
		for (Group item : this.options.getSelectedItems())
		{
			// Write the heading
            this.output.writeTaggedEnd(2,
                    Messages2.format(strings[17],
                            Messages2.lookup(strings[8]),
                            item));

			// Identify any groups to be included in a list
			Set<Object> groups = new HashSet<>();

			// Identify any entities to be included in a list
			for (Object group : registry.getGroups())
				collectGroup((Collapsible) group, groups, item);

			// If there are no groups with matching items, then skip
			if (groups.size() == 0)
				continue;

			// Write each of the items to a list
			for (Object group : registry.getGroups())
			{
				// Skip any entries without entries
				if (!groups.contains(group))
					continue;

				// Write the heading
				writeMarkedGroup((Collapsible) group, groups);
			}
		}
	}

	private void collectGroup (Collapsible item, Set<Object> groups, Group kind)
	{
		// Write each of the items to a list
        for (ProjectNode node : item.getItems())
        {
            // Determine whether the item matches, contains a member
            // which does, in which case select the respective group
            if (containsMarked(node, groups, kind))
                groups.add(item);
        }
    }

	private boolean containsMarked(ProjectNode item, Set<Object> groups, Group kind)
	{
		boolean exists = false;

		// Write the structure detailed
		List<ProjectNode> children = item.getChildren();

		// If there are no child items, or this item
		// is a terminal node, then add content
		if (children == null || children.size() == 0)
		{
			// If this type matches, then potentially match
			if (kind == null || (item.getTarget() == kind))
			{
				// If the item is included by a filter, then it has matches
				if (this.options.getFilteredItems().contains(item))
				{
					// Check all locales for a weight value
					if (Edition.isPlus())
						{
							// Iterate each applicable locale
						for (Item3 locale : this.locales)
						{
							// If a value exists, then attribute a weight
							Constraint constraint = item.getMemberOrDefault(locale);
							boolean hasWeight = Constraint.hasWeight(constraint);

							// If there is a weight, then add for selection
							if (hasWeight)
							{
								// Add the element to the list
								groups.add(item);
							}
						}
					}

					// Otherwise check the value of each recorded font
					else
					{
						for (ResourceKey font : this.fonts)
						{
							// Check all fonts for a weight value
							Constraint constraint = item.getValue2(font);
							boolean hasWeight = Constraint.hasWeight(constraint);

							// If there is a weight, then add for selection
							if (hasWeight)
							{
								// Add the element to the list
								groups.add(item);
							}
						}
					}
				}
			}

			// Check whether the item matched
			exists = groups.contains(item);
		}

		// Otherwise, write each of the sub-items recursively
		else
		{
            for (ProjectNode node : children)
            {
                // Check whether any of them match, and if
                // this does, then automatically select this
                if (containsMarked(node, groups, kind))
                    groups.add(item);
            }

			// Check whether any children contained matches
			exists = groups.contains(item);
		}

		return exists;
	}

	private void writeRow(ProjectNode item)
	{
		// Write each of the items to a list
		IdTable table = new IdTable();

		// Write the heading
        this.output.writeTaggedEnd(3,
                Messages2.localize(strings[18], TextCase.Sentence));

		// Start the table before writing headings
		this.output.setHeading(3);

		// Write each of the headings
		this.output.newLine();

		// The first heading depends on the edition
		if (Edition.isPlus())
		{
            this.output.openTag(Messages2.lookup(strings[7]));
		}
		else
		{
            this.output.openTag(Messages2.lookup(strings[10]));
		}

		// Write the additional headings
        this.output.openTag(Messages2.lookup(strings[25]));
        this.output.openTag(Messages2.lookupAlt(strings[12]));
		this.output.closeDocument();

		// Write the content for each row, if
		// operating as a plus edition
		if (Edition.isPlus())
		{
			// Write each of the locale's values
			for (Item3 locale : this.locales)
			{
				// Ignore null and empty values
				Value value = item.getMemberRaw(locale);

				if (!Value.isEmpty(value))
				{
					this.output.newLine();
					this.output.closeTag(locale.getName());

					// Prepare the cell content
					this.output.useFont(cellForLocale(table, item, locale));

					// Close the row with the value
					this.output.applyState(this.indentStyle, value.toString());
					this.output.closeDocument();
				}
			}

			// Start a new page, and write each footnote entry
			this.output.newPage();
			TextBlockHelper.drawItems(this.output, table);

			// Nothing more to write
			return;
		}

		// Write each of the font's values
		for (ResourceKey font : this.fonts)
		{
			// Ignore null and empty values
			Value value = item.getRawValue(font);

			if (!Value.isEmpty(value))
			{
				this.output.newLine();
				this.output.closeTag(font.getDisplayText());

				// Prepare the cell content
				this.output.useFont(cellForFont(table, item, font));

				// Close the row with the value
				this.output.applyState(this.indentStyle, value.toString());
				this.output.closeDocument();
			}
		}

		// Start a new page, and write each footnote entry
		this.output.newPage();
		TextBlockHelper.drawItems(this.output, table);
	}

	private static final String[] strings;
	// Decodes the string table
	static
	{
		String[] decoded = new String[27];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0007';
		int offset = -1;
		if (encodedLength == 0) strings = decoded; else
		outer: while (true)
		{
			int seed = 65;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true)
			{
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyValue = seed;
				int check;
				if (charCount <= 1)
				{
					check = 0;
				}
				else
				{
					check = 1;
				}
				while (true)
				{
					if (check != 0)
					{
						int remaining = limit;
						char[] pending = buffer;
						int pendingKey = keyValue;
						limit = remaining;
						if (remaining <= pos)
						{
							String value = new String(buffer).intern();
							int valueLimit = limit;
							switch (currentPass)
							{
								case 0:
									decoded[index++] = value;
									if ((offset += chunkLength) < encodedLength)
									{
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[index++] = value;
									if ((offset += chunkLength) < encodedLength)
									{
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0005';
									offset = -1;
									break;
							}
							seed = 98;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						check = 0;
						continue;
					}
					int xorKey = keyValue;
					char[] target = buffer;
					int targetPos = pos;
					while (true)
					{
						char[] dest = target;
						int destPos = targetPos;
						int baseKey = xorKey;
						char original = target[targetPos];
						int mask;
						switch (pos % 7)
						{
							case 0:
								mask = 93;
								break;
							case 1:
								mask = 39;
								break;
							case 2:
								mask = 13;
								break;
							case 3:
								mask = 60;
								break;
							case 4:
								mask = 109;
								break;
							case 5:
								mask = 46;
								break;
							default:
								mask = 70;
								break;
						}
						dest[destPos] = (char) (original ^ (baseKey ^ mask));
						pos++;
						if (keyValue != 0)
						{
							check = 1;
							break;
						}
						xorKey = keyValue;
						target = buffer;
						targetPos = keyValue;
					}
				}
			}
		}
	}
}
