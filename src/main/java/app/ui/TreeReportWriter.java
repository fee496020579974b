/*
 * Writes reports of a PageContext's tree to a ForwardingLogger in several layouts: an indented
 * outline per column (writeColumns), a table per column (writeTable), a summary arranged by person
 * group or by column (writeSummary), root-topic metadata (writeMetadata) and a selection export
 * (exportSelected). The Labeler holds the active column, property names and display settings, and
 * matches decides which nodes enter a report. The recursive walkers track depth, record nodes
 * through pushPath in the shared path list and a per-walk ancestor list, and build rows of
 * TypedValue cells. The table and summary methods clear path at the start of each block, so
 * writeDetails and writeMarkers then see only that block's nodes. Many loops are cut short or
 * continued depending on PageContext.flagA and flagB.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TreeReportWriter {

	private final PageContext context;
	private final IniElement settings;
	private final Session resolver;
	private final CellFactory rowSource;
	private final Group4 tree;
	private final ForwardingLogger output;
	/**
	 * Rebuilt from the filter mode by each write method and may be null; when present it supplies
	 * the note counts added to labels and receives filter.options after each block.
	 */
	private SelectorStage paginator;
	/**
	 * Two row formats and two column formats, passed with every header row.
	 */
	private final CellGrid legend;
	private final List<Group> columns;
	private final List<Person> groups;
	private final Labeler filter;
	/**
	 * Taken from a second NodeSelector; writeVisibleNode outputs only items found in this set.
	 */
	private final Set<Item2> visibleNodes;
	/**
	 * Each node given to pushPath is appended here; writeTable and the summary layouts clear it at
	 * the start of each block, while writeColumns never clears it.
	 */
	private final List<Assignment> path = new ArrayList<>();
	/**
	 * Filled by writeGroups with one evaluator per column and read by writeGroupCells, so
	 * writeGroups must run first.
	 */
	private final Map<Group, RuleEvaluator2> columnValues = new HashMap<>();
	/**
	 * Attribute names, property names and message keys are read from this table by fixed index.
	 */
	private static final String[] STRINGS;

	// Builds the string table from two encoded blocks of length-prefixed chunks.
	static {
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 7;
		int position = -1;
		int key = 69;
		boolean lastPart = false;
		// Each pass reads chunkLength characters starting just after position. The character after
		// the chunk holds the numeric length of the next chunk. When the current block runs out,
		// the second block is loaded with a different key, and the loop ends once that block also
		// runs out.
		while (dataLength > 0) {
			// Starting at -1 makes the first chunk begin at index 0; later increments step past
			// the length character.
			position++;
			String chunk = data.substring(position, position + chunkLength);
			decoded[count++] = decode(chunk, key);
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switches to the second block, setting lastPart so that the next time a block runs
			// out the loop ends instead of reloading.
			data = "";
			dataLength = data.length();
			chunkLength = 7;
			position = -1;
			key = 84;
			lastPart = true;
		}
		// The array has 47 slots; any slot the loop does not reach stays null.
		STRINGS = decoded;
	}

	/**
	 * XORs each character with key ^ mask, where mask cycles through seven fixed values by
	 * position (index 8, for example, uses the value for 8 % 7 = 1). The result is interned. The
	 * chunk must not be empty, because the do-while reads index 0 before it checks the length.
	 */
	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 115;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 63;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Returns null when the context has no tree, so callers must check the result; the constructor
	 * fetches the tree again.
	 */
	static TreeReportWriter create(PageContext context) {
		if (context.getTree(null) == null) {
			return null;
		}
		return new TreeReportWriter(context);
	}

	private TreeReportWriter(PageContext context) {
		this.context = context;
		this.settings = context.getSettings();
		this.resolver = context.getSession();
		this.rowSource = resolver.getBackups();
		this.output = new ForwardingLogger(context);
		this.tree = context.getTree(null);
		this.legend = new CellGrid();
		this.legend.addRow(new CellFormat(ItemKind2.FLAGGED));
		this.legend.addRow(new CellFormat(ItemKind2.FLAGGED_HIDDEN));
		this.legend.addColumn(new CellFormat(ItemKind2.PLAIN));
		this.legend.addColumn(new CellFormat(ItemKind2.HIDDEN));
		// Columns come from the context's key names and person groups from its group names.
		this.columns = context.resolveKeys(context.getKeyNames());
		this.groups = context.resolvePeople(context.getGroupNames());
		// List.remove(Object) drops only the first occurrence of Person.UNKNOWN; later loops still
		// test for it.
		this.groups.remove(Person.UNKNOWN);
		// Two NodeSelector instances are built: one is handed to the Labeler and the other
		// supplies visibleNodes.
		NodeSelector nodeSelector = new NodeSelector(context, settings);
		this.filter = new Labeler(tree, settings, context, nodeSelector);
		this.visibleNodes = new NodeSelector(context, settings).getSelectedGroups();
	}

	/**
	 * Does nothing when the format attribute is missing or empty. Otherwise it gathers every flat
	 * descendant that passes matches with no evaluator, so only the Labeler's node test and the
	 * root redirect apply, and hands them to writeSelection.
	 */
	void exportSelected() {
		if (tree == null) {
			return;
		}
		String format = settings.getAttribute(STRINGS[24], (String) null);
		if (format == null || format.length() == 0) {
			return;
		}
		List<ColumnNames> selected = new ArrayList<>();
		for (ColumnNames child : tree.getFlatChildren()) {
			if (matches(child, null)) {
				selected.add(child);
			}
		}
		context.writeSelection(tree, format, selected);
	}

	/**
	 * A root node is judged by the first child of its parent. If that lookup throws, the error is
	 * logged and the node itself is tested instead. With no evaluator, or no limit on the filter,
	 * passing filter.matchesNode is enough. With a scope set, the node passes only if that scope's
	 * match rank is strictly below the limit rank. Without a scope, any group whose rank is below
	 * the limit passes; for example, with a limit of 3 and group ranks 4 then 2, the second group
	 * makes it true. Groups that have flags are skipped unless flagA is set, and flagA also stops
	 * the scan after the first group checked.
	 */
	private boolean matches(ColumnNames node, RuleEvaluator evaluator) {
		try {
			if (node.isRoot()) {
				return matches((ColumnNames) node.getParent().getChildren().get(0), evaluator);
			}
		} catch (Exception e) {
			Log.logError(e);
		}
		if (!filter.matchesNode(node)) {
			return false;
		}
		if (evaluator == null) {
			return true;
		}
		if (filter.getLimit() == null) {
			return true;
		}
		if (filter.getScope() != null) {
			CellResult match = node.findMatch(evaluator, filter.getScope());
			return match.getAccess().getRank() < filter.getLimit().getRank();
		}
		for (Person group : groups) {
			if (group == Person.UNKNOWN) {
				continue;
			}
			if (group.hasFlags() && !PageContext.flagA()) {
				continue;
			}
			CellResult match = node.findMatch(evaluator, group);
			if (match.getAccess().getRank() < filter.getLimit().getRank()) {
				return true;
			}
			if (PageContext.flagA()) {
				break;
			}
		}
		return false;
	}

	/**
	 * The visited list is created once and shared by all columns; pushPath trims it back to the
	 * current depth, so entries left by an earlier column are dropped when a new walk starts at
	 * depth 0.
	 */
	void writeColumns() {
		if (tree == null) {
			return;
		}
		paginator = SelectorStage.create(output, filter.getMode());
		List<Assignment> visited = new ArrayList<>();
		// An optional child element replaces the Labeler's property names before any column is
		// written.
		IniElement node = settings.findElementAny(STRINGS[10]);
		if (node != null) {
			PageContext child = new PageContext(context, node);
			List<String> names = new ColumnReader(child).getNames();
			filter.setNames(names);
		}
		for (Group column : columns) {
			filter.setGroup(column);
			output.writeNote(Messages2.format(STRINGS[35], Messages2.localize(STRINGS[11]), column.toString()));
			for (ColumnNames row : tree.getChildren()) {
				if (matches(row, null)) {
					collectRows(visited, 0, row);
				}
				if (!PageContext.flagB()) {
					break;
				}
			}
			output.endItem();
			if (paginator != null) {
				paginator.apply(filter.options);
			}
			if (!PageContext.flagB()) {
				break;
			}
		}
	}

	/**
	 * NodeData nodes are skipped, along with their subtrees. A depth-0 node becomes a heading,
	 * with a count line added only under flagA; deeper nodes become count lines indented by depth.
	 * After each child's subtree, that child's item is written through writeVisibleNode at the
	 * child's depth.
	 */
	private void collectRows(List<Assignment> visited, int depth, ColumnNames node) {
		if (node == null || node instanceof NodeData) {
			return;
		}
		if (!matches(node, null)) {
			return;
		}
		pushPath(visited, depth, (Assignment)node);
		if (depth == 0) {
			String label = filter.labelFor((Assignment)node);
			output.writeNote(label);
			if (PageContext.flagA()) {
				output.writeCount(depth, filter.labelFor((Assignment)node));
			}
		} else {
			output.writeCount(depth, filter.labelFor((Assignment)node));
		}
		for (ColumnNames child : node.getChildren()) {
			collectRows(visited, depth + 1, child);
			writeVisibleNode(depth + 1, child.getItem());
			if (PageContext.flagA()) {
				break;
			}
		}
	}

	/**
	 * Outputs only items present in visibleNodes, recursing into their children. flagB is read
	 * once at entry; without it, only the first child of each item is descended.
	 */
	private void writeVisibleNode(int depth, Item2 node) {
		boolean flag = PageContext.flagB();
		if (node == null) {
			return;
		}
		if (!visibleNodes.contains(node)) {
			return;
		}
		if (depth == 0) {
			String label = filter.labelFor(node);
			output.writeNote(label);
			if (!flag) {
				output.writeCount(depth, filter.labelFor(node));
			}
		} else {
			output.writeCount(depth, filter.labelFor(node));
		}
		for (Item2 child : node.getChildren()) {
			writeVisibleNode(depth + 1, child);
			if (!flag) {
				break;
			}
		}
	}

	void writeTable() {
		if (tree == null) {
			return;
		}
		paginator = SelectorStage.create(output, filter.getMode());
		// The property names come from a different element than in writeColumns; when no settings
		// element is found, the default field is applied.
		IniElement element = settings.findElementAny(STRINGS[20]);
		if (element != null) {
			PageContext child = new PageContext(context, element);
			List<String> properties = new ColumnReader(child).getNames();
			filter.setNames(properties);
		}
		element = (settings.findElementAny(STRINGS[38], STRINGS[21]));
		if (element != null) {
			filter.setSettings(element);
			if (PageContext.flagA()) {
				filter.setField(STRINGS[37]);
			}
		} else {
			filter.setField(STRINGS[37]);
		}
		List<Assignment> visited = new ArrayList<>();
		for (Group column : columns) {
			path.clear();
			filter.setGroup(column);
			// A fresh evaluator is obtained per column; matches uses it here, so the filter's rank
			// limit applies to this layout.
			RuleEvaluator2 evaluator = resolver.getPair(tree, column);
			output.writeNote(Messages2.format(STRINGS[35], Messages2.localize(STRINGS[25]), column.toString()));
			output.endBlock();
			writeHeaderGroups(groups);
			for (ColumnNames row : tree.getChildren()) {
				if (matches(row, evaluator)) {
					collectRowValues(visited, 0, row, evaluator);
				}
				if (PageContext.flagA()) {
					break;
				}
			}
			output.endGroup();
			output.endItem();
			// Details and markers read path, which the row walk above has just refilled for this
			// column.
			writeDetails();
			writeMarkers(column);
			if (paginator != null) {
				paginator.apply(filter.options);
			}
			output.endItem();
			if (PageContext.flagA()) {
				break;
			}
		}
	}

	/**
	 * Each row begins with the label entry. The only property that adds a cell here is the tag
	 * property, which joins matching tag names with a separator. Tags follow the session order and
	 * are kept when the filtered list is null or contains them and the node's tags for the
	 * evaluator's key contain them. For example, with session tags A, B, C, filter [A, C] and node
	 * tags B, C, the cell reads C.
	 */
	private void collectRowValues(List<Assignment> visited, int depth, ColumnNames node, RuleEvaluator2 evaluator) {
		if (node == null) {
			return;
		}
		if (!matches(node, evaluator)) {
			return;
		}
		pushPath(visited, depth, (Assignment)node);
		List<TypedValue> row = new ArrayList<>();
		addColumnEntry(row, visited, depth, node, evaluator.getKey());
		for (String property : filter.getNames()) {
			// only the tag column carries a value in this view
			if (property.equals(STRINGS[6]) || property.equals(STRINGS[34])) {
				if (Edition.isPaid() || PageContext.flagA()) {
					Group group = evaluator.getKey();
					List<Tag> tags = context.getFilteredTags();
					StringBuilder filled = new StringBuilder();
					for (Tag tag : resolver.getSettings().getTags()) {
						boolean include = (tags == null || tags.contains(tag));
						boolean valid = node.resolve(group).contains(tag);
						if (include && valid) {
							if (filled.length() > 0) {
								filled.append(STRINGS[30]);
							}
							filled.append(tag.getName());
						}
						if (PageContext.flagA()) {
							break;
						}
					}
					addCell(row, filled.toString());
				}
			}
			if (PageContext.flagA()) {
				break;
			}
		}
		output.writeAll(row);
		for (ColumnNames child : node.getChildren()) {
			// asTopic may return null; the null check at the top of this method ends that branch.
			collectRowValues(visited, depth + 1, child.asTopic(), evaluator);
			if (PageContext.flagA()) {
				break;
			}
		}
	}

	/**
	 * Property names and display settings are loaded first. When the layout attribute has the
	 * matching value, rows are grouped per person through writeGroups; otherwise one block is
	 * written per column. Each layout applies its own default fields if no names were configured.
	 */
	void writeSummary() {
		if (tree == null) {
			return;
		}
		paginator = SelectorStage.create(output, filter.getMode());
		IniElement element = settings.findElementAny(STRINGS[10]);
		if (element != null) {
			PageContext child = new PageContext(context, element);
			List<String> names = new ColumnReader(child).getNames();
			filter.setNames(names);
		}
		element = settings.findElementAny(STRINGS[7], STRINGS[33]);
		filter.setSettings(element);
		if (settings.hasAttrValue(STRINGS[43], STRINGS[44])) {
			if (filter.getNames().isEmpty()) {
				filter.setField(STRINGS[15]);
			}
			writeGroups();
		} else {
			if (filter.getNames().isEmpty()) {
				filter.setFields(STRINGS[27], STRINGS[32], STRINGS[19]);
			}
			writeColumnBlocks();
		}
	}

	/**
	 * Writes one table row for a node under a single column evaluator. Inclusion properties add
	 * the evaluator's label combined with the rule status. Scope properties add a coloured cell,
	 * or an empty cell when evaluateWith returns null, and add nothing at all when there is no
	 * scope pair unless flagA is set. Person properties add one formatted match per group. Tag
	 * properties add the joined tag names.
	 */
	private void writeRowCells(List<Assignment> visited, int depth, RuleEvaluator2 evaluator, ColumnNames node) {
		Group group = evaluator.getKey();
		List<TypedValue> row = new ArrayList<>();
		addColumnEntry(row, visited, depth, node, group);
		// Blanking a tier-2 rating applies only when the locale holds exactly one item.
		boolean simple = (resolver.getLocale().getItemCount() == 1);
		for (String property : filter.getNames()) {
			if (property.equals(STRINGS[13]) || property.equals(STRINGS[27])) {
				Log.logInfo(STRINGS[41]);
				Inclusion inclusion = context.getRules().settingsFor(group).getStatus(node);
				addCell(row, formatValue(evaluator.labelOf(node), inclusion, node.isLeaf()));
			} else if (property.equals(STRINGS[32])) {
				if (context.getScopePair() != null || PageContext.flagA()) {
					CellSpec spec = evaluator.evaluateWith(node, context.getScopePair());
					if (spec == null) {
						addCell(row, "");
					} else {
						ItemKind2 style = new ItemKind2(ItemKind2.HIDDEN);
						style.setColor(spec.color);
						row.add(new TypedValue(style, CellValues.toValue(spec)));
					}
				}
			} else if (property.equals(STRINGS[44]) || property.equals(STRINGS[19])) {
				for (Person person : groups) {
					if (person == null || (person == Person.UNKNOWN && !PageContext.flagA())) {
						continue;
					}
					CellResult match = node.findMatch(evaluator, person);
					DatePattern pattern = filter.getPattern();
					String value = pattern.format(node, match);
					// The value is cleared only when all of these hold: the pattern is not the
					// default level pattern, the rating is tier 2, and the locale has a single
					// item.
					if (pattern != DatePattern.forLevel(null) && match.getRating() != null && match.getRating().getTier() == 2 && simple) {
						value = "";
					}
					addCell(row, value);
					if (PageContext.flagA()) {
						break;
					}
				}
			} else if (property.equals(STRINGS[6]) || property.equals(STRINGS[34])) {
				if (Edition.isPaid() || PageContext.flagA()) {
					List<Tag> tags = context.getFilteredTags();
					StringBuilder filled = new StringBuilder();
					for (Tag tag : resolver.getSettings().getTags()) {
						boolean include = (tags == null || tags.contains(tag));
						boolean valid = node.resolve(group).contains(tag);
						if (include && valid) {
							if (filled.length() > 0) {
								filled.append(STRINGS[2]);
							}
							filled.append(tag.getName());
						}
						if (PageContext.flagA()) {
							break;
						}
					}
					addCell(row, filled.toString());
				}
			}
			if (PageContext.flagA()) {
				break;
			}
		}
		output.writeAll(row);
	}

	/**
	 * Caches an evaluator for each column before any rows are written, because writeGroupCells
	 * looks them up in columnValues. It then writes one block per person group with a header of
	 * column names, the rows, and the filter's markup strings.
	 */
	private void writeGroups() {
		for (Group group : columns) {
			RuleEvaluator2 evaluator = resolver.getPair(tree, group);
			columnValues.put(group, evaluator);
			if (!PageContext.flagB()) {
				break;
			}
		}
		List<Assignment> visited = new ArrayList<>();
		for (Person group : groups) {
			path.clear();
			// Null groups are always skipped; UNKNOWN is skipped only while flagB is set.
			if (group == null || (group.equals(Person.UNKNOWN) && PageContext.flagB())) {
				continue;
			}
			output.writeNote(Messages2.format(STRINGS[35], Messages2.localize(STRINGS[5]), group));
			output.endItem();
			output.endBlock();
			writeHeader(columns);
			for (ColumnNames row : tree.getChildren()) {
				collectGroupRows(visited, 0, group, row);
				if (!PageContext.flagB()) {
					break;
				}
			}
			output.endGroup();
			output.endItem();
			Markup.write(context, filter.getStrings());
			output.endItem();
			if (paginator != null) {
				paginator.apply(filter.options);
			}
			if (!PageContext.flagB()) {
				break;
			}
		}
	}

	/**
	 * Matching here uses no evaluator, so the filter's rank limit never applies in this layout.
	 */
	private void collectGroupRows(List<Assignment> visited, int depth, Person group, ColumnNames node) {
		if (node == null) {
			return;
		}
		if (!matches(node, null)) {
			return;
		}
		pushPath(visited, depth, (Assignment)node);
		writeGroupCells(visited, depth, group, node);
		for (ColumnNames child : node.getChildren()) {
			collectGroupRows(visited, depth + 1, group, child.asTopic());
			if (PageContext.flagA()) {
				break;
			}
		}
	}

	/**
	 * Produces one cell per column for each inclusion or date property, reading evaluators from
	 * columnValues. The label entry comes first and carries the person group's notes.
	 */
	private void writeGroupCells(List<Assignment> visited, int depth, Person group, ColumnNames node) {
		List<TypedValue> row = new ArrayList<>();
		addNodeEntry(row, visited, depth, node, group);
		boolean simple = (resolver.getLocale().getItemCount() == 1);
		for (String property : filter.getNames()) {
			if (property.equals(STRINGS[13]) || property.equals(STRINGS[27])) {
				Log.logInfo(STRINGS[41]);
				for (Group column : columns) {
					RuleEvaluator2 evaluator = columnValues.get(column);
					Inclusion inclusion = context.getRules().settingsFor(column).getStatus(node);
					addCell(row, formatValue(evaluator.labelOf(node), inclusion, node.isLeaf()));
					if (PageContext.flagA()) {
						break;
					}
				}
			} else if (property.equals(STRINGS[16]) || property.equals(STRINGS[15])) {
				for (Group column : columns) {
					RuleEvaluator2 evaluator = columnValues.get(column);
					CellResult match = node.findMatch(evaluator, group);
					DatePattern pattern = filter.getPattern();
					// Any node whose exact class is not Topic, or that is disabled, is formatted
					// with DatePattern.M instead of the filter's pattern.
					if (node.getClass() != Topic.class || !node.isEnabled()) {
						pattern = DatePattern.M;
					}
					String value = pattern.format(node, match);
					if (pattern != DatePattern.forLevel(null) && match.getRating() != null && match.getRating().getTier() == 2 && simple) {
						value = "";
					}
					addCell(row, value);
					if (PageContext.flagA()) {
						break;
					}
				}
			}
			if (PageContext.flagA()) {
				break;
			}
		}
		output.writeAll(row);
	}

	/**
	 * Follows the same block sequence as writeTable but uses a different heading format and also
	 * writes the filter's markup strings before the details and markers.
	 */
	private void writeColumnBlocks() {
		List<Assignment> visited = new ArrayList<>();
		for (Group column : columns) {
			path.clear();
			filter.setGroup(column);
			RuleEvaluator2 evaluator = resolver.getPair(tree, column);
			output.writeNote(Messages2.format(STRINGS[18], Messages2.localize(STRINGS[42]), column.toString()));
			output.endItem();
			output.endBlock();
			writeHeaderGroups(groups);
			for (ColumnNames row : tree.getChildren()) {
				writeRowCellsBlock(visited, 0, evaluator, row);
				if (!PageContext.flagB()) {
					break;
				}
			}
			output.endGroup();
			output.endItem();
			Markup.write(context, filter.getStrings());
			writeDetails();
			writeMarkers(column);
			output.endItem();
			if (paginator != null) {
				paginator.apply(filter.options);
			}
			if (!PageContext.flagB()) {
				break;
			}
		}
	}

	private void writeRowCellsBlock(List<Assignment> visited, int depth, RuleEvaluator2 evaluator, ColumnNames node) {
		if (node == null) {
			return;
		}
		if (!matches(node, evaluator)) {
			return;
		}
		pushPath(visited, depth, (Assignment)node);
		writeRowCells(visited, depth, evaluator, node);
		for (ColumnNames child : node.getChildren()) {
			writeRowCellsBlock(visited, depth + 1, evaluator, child.asTopic());
			if (!PageContext.flagB()) {
				break;
			}
		}
	}

	/**
	 * The label gets a count suffix when the paginator finds matching notes for this node.
	 * Indentation is depth * 0.5, so depth 3 gives 1.5. In mode 1 the cell becomes a composite:
	 * the label, then for each key a flagged key name at the row's indent and its note one
	 * half-step deeper. Null notes are skipped, and empty notes are also skipped unless flagA is
	 * set.
	 */
	private void addNodeEntry(List<TypedValue> row, List<Assignment> visited, int depth, ColumnNames node, Person group) {
		ItemNotes backupEntry = rowSource.createNotes(group, node);
		String label = filter.labelFor((Assignment)node);
		if (paginator != null) {
			int count = paginator.countMatchingAll(visited, backupEntry);
			if (count > 0) {
				label += Messages2.format(STRINGS[17], count);
			}
		}
		TypedValue entry = new TypedValue(new ItemKind2(ItemKind2.PLAIN, depth * 0.5), label);
		if (filter.getMode() == 1) {
			TypedValue item = new TypedValue();
			item.addChild(entry);
			for (Group key : backupEntry.getKeys()) {
				String note = backupEntry.getNote(key);
				if (note == null || (note.length() == 0 && !PageContext.flagA())) {
					continue;
				}
				item.addChild(new TypedValue(new ItemKind2(ItemKind2.FLAGGED, depth * 0.5), key.getName() + ""));
				item.addChild(new TypedValue(new ItemKind2(ItemKind2.PLAIN, (depth + 1) * 0.5), note));
				if (PageContext.flagA()) {
					break;
				}
			}
			row.add(item);
		} else {
			row.add(entry);
		}
	}

	/**
	 * Works like addNodeEntry but builds its store from the person groups for one column key and
	 * labels notes with full names. Empty notes are skipped only under flagB. Without flagB, the
	 * loop stops after the first note it writes, because skipped notes never reach the break.
	 */
	private void addColumnEntry(List<TypedValue> previous, List<Assignment> visited, int depth, ColumnNames node, Group key) {
		AnnotationStore target = rowSource.createStore(key, groups, node);
		String label = filter.labelFor((Assignment)node);
		if (paginator != null) {
			int count = paginator.countMatching(visited, target);
			if (count > 0) {
				label += Messages2.format(STRINGS[22], count);
			}
		}
		TypedValue entry = new TypedValue(new ItemKind2(ItemKind2.PLAIN, depth * 0.5), label);
		if (filter.getMode() == 1) {
			TypedValue item = new TypedValue();
			item.addChild(entry);
			for (Person person : target.getKeys()) {
				String note = target.getNote(person);
				if (note == null || (note.length() == 0 && PageContext.flagB())) {
					continue;
				}
				item.addChild(new TypedValue(new ItemKind2(ItemKind2.FLAGGED, depth * 0.5), person.getFullName() + ""));
				item.addChild(new TypedValue(new ItemKind2(ItemKind2.PLAIN, (depth + 1) * 0.5), note));
				if (!PageContext.flagB()) {
					break;
				}
			}
			previous.add(item);
		} else {
			previous.add(entry);
		}
	}

	/**
	 * The first header is a fixed label, followed by one or more headers per property in the order
	 * of the filter's names. Person properties list every group except null and UNKNOWN; the scope
	 * column appears only when a scope pair exists.
	 */
	private void writeHeaderGroups(List<Person> people) {
		List<String> header = new ArrayList<>();
		header.add(Messages2.localize(STRINGS[31]));
		for (String property : filter.getNames()) {
			if (property.equals(STRINGS[4]) || property.equals(STRINGS[27])) {
				Log.logInfo(STRINGS[39]);
				header.add(Messages2.localize(STRINGS[27]));
			} else if (property.equals(STRINGS[3])) {
				if (context.getScopePair() != null) {
					header.add("");
				}
			} else if (property.equals(STRINGS[8]) || property.equals(STRINGS[23])) {
				for (Person group : people) {
					if (group == null || group == Person.UNKNOWN) {
						continue;
					}
					header.add(group.getFullName());
				}
			} else if (property.equals(STRINGS[12]) || property.equals(STRINGS[28])) {
				if (Edition.isPaid() || PageContext.flagA()) {
					header.add(Messages2.localize(STRINGS[9]));
				}
			}
		}
		output.writeList(legend, header);
	}

	/**
	 * Both inclusion and date properties expand to one header per column name, matching the
	 * one-cell-per-column rows built by writeGroupCells.
	 */
	private void writeHeader(List<Group> groups) {
		List<String> header = new ArrayList<>();
		header.add(Messages2.localize(STRINGS[0]));
		for (String property : filter.getNames()) {
			if (property.equals(STRINGS[13]) || property.equals(STRINGS[27])) {
				Log.logInfo(STRINGS[41]);
				for (Group group : groups) {
					header.add(group.getName());
				}
			} else if (property.equals(STRINGS[32])) {
				if (context.getScopePair() != null) {
					header.add("");
				}
			} else if (property.equals(STRINGS[16]) || property.equals(STRINGS[15])) {
				for (Group group : groups) {
					header.add(group.getName());
				}
			} else if (property.equals(STRINGS[6]) || property.equals(STRINGS[34])) {
				if (Edition.isPaid() || PageContext.flagA()) {
					header.add(Messages2.localize(STRINGS[26]));
				}
			}
		}
		output.writeList(legend, header);
	}

	private void addCell(List<TypedValue> row, String text) {
		row.add(new TypedValue(ItemKind2.HIDDEN, text));
	}

	/**
	 * A leaf always yields a fixed localized text, ignoring the label and inclusion. Otherwise the
	 * label, when present, is followed by a separator. A status other than NO then adds the YES
	 * text, and NO under flagB returns the label with the NO text.
	 */
	private String formatValue(String label, Inclusion inclusion, boolean leaf) {
		if (leaf) {
			return Messages2.localize(STRINGS[40]);
		}
		String value = "";
		if (label != null) {
			value += label + STRINGS[29];
		}
		if (inclusion == Inclusion.NO) {
			value += Inclusion.NO.text();
			if (PageContext.flagB()) {
				return value;
			}
		}
		value += Inclusion.YES.text();
		return value;
	}

	/**
	 * Always appends the node to path. The visited list is trimmed to depth entries before the
	 * node is added, so it holds the ancestor chain: at depth 2, [A, B, C] becomes [A, B, node].
	 * Without flagB, one entry is removed and the method returns without adding the node.
	 */
	private void pushPath(List<Assignment> visited, int depth, Assignment node) {
		path.add(node);
		while (visited.size() > depth) {
			visited.remove(visited.size() - 1);
			if (!PageContext.flagB()) {
				return;
			}
		}
		visited.add(node);
	}

	/**
	 * Runs only when the named feature is defined. For each root topic among the flat descendants,
	 * it writes a heading and then a label line at level 1.0 and a value line at level 2.0 for
	 * each feature key whose value is present; empty values are skipped unless flagA is set. A
	 * FormulaException is reported through a dialog.
	 */
	void writeMetadata() {
		try {
			if (!Feature.isDefined(STRINGS[36])) {
				return;
			}
			Feature feature = Feature.load(STRINGS[36]);
			for (ColumnNames child : tree.getFlatChildren()) {
				Topic topic = child.asTopic();
				if (topic == null || !topic.isRoot()) {
					continue;
				}
				Map<String, String> values = topic.getProperties();
				output.writeNote(topic.toString());
				for (String group : feature.names()) {
					for (String key : feature.valuesOf(group)) {
						String label = feature.lookup(key);
						String value = values.get(key);
						if (value == null || (value.isEmpty() && !PageContext.flagA())) {
							continue;
						}
						output.writeProgress(1.0, label);
						output.writeProgress(2.0, value);
						if (PageContext.flagA()) {
							break;
						}
					}
					if (PageContext.flagA()) {
						break;
					}
				}
				output.endItem();
				if (PageContext.flagA()) {
					break;
				}
			}
		} catch (FormulaException e) {
			Dialogs.showException(resolver, STRINGS[46], e);
		}
	}

	/**
	 * Runs only for the paid edition. For each node recorded in path whose tag set for the column
	 * is non-empty (or empty under flagA), it writes the node as a heading and adds one line per
	 * session tag that the set contains.
	 */
	private void writeMarkers(Group column) {
		if (!Edition.isPaid()) {
			return;
		}
		output.endItem();
		markers : for (Assignment topic : path) {
			TagSet2 flags = topic.resolve(column);
			if (flags == null || (flags.isEmpty() && !PageContext.flagA())) {
				continue;
			}
			output.writeNote(topic.toString());
			output.startAll();
			tags: for (Tag tag : resolver.getSettings().getTags()) {
				if (flags.contains(tag)) {
					output.writeCount(1, tag.toString());
				}
				if (PageContext.flagA()) {
					break tags;
				}
			}
			output.finishAll();
			if (PageContext.flagA()) {
				break markers;
			}
		}
	}

	/**
	 * For each root topic recorded in path, the details feature is loaded and each key is written
	 * as a label and value at level 2. An exception is logged and the loop moves on to the next
	 * entry, and the closing endItem still runs for that entry.
	 */
	private void writeDetails() {
		output.endItem();
		details : for (Assignment entry : path) {
			if (entry.asTopic() == null) {
				continue;
			}
			Topic topic = entry.asTopic();
			if (!topic.isRoot()) {
				continue;
			}
			try {
				Feature feature = Feature.load(STRINGS[14]);
				output.endItem();
				output.writeNote(topic.toString());
				output.endBlock();
				Map<String, String> values = topic.getProperties();
				for (String group : feature.names()) {
					for (String key : feature.valuesOf(group)) {
						output.setLevel(2);
						String label = feature.lookup(key);
						String value = values.get(key);
						output.writeText(label);
						output.writeText(value);
						output.finishAll();
						if (PageContext.flagA()) {
							break;
						}
					}
				}
				output.endGroup();
				output.endItem();
			} catch (Exception e) {
				Log.logError(e);
			}
			output.endItem();
			if (PageContext.flagA()) {
				break details;
			}
		}
	}

}
