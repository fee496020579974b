/*
 * Writes a report section whose tables list the top entries for each level returned by the query
 * and each selected group. writeReport drives the flow: selectCandidates gathers the plugin host's
 * entries, collectCandidates keeps those belonging to the group and builds up to three bounded top
 * lists, mergeUnique joins them without duplicates, and the result is sorted before writeRows
 * prints it. The three insertBy methods each keep one top list in descending order. The fields are
 * fixed at construction, so later changes to settings or filters do not affect an existing
 * builder.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** <p>Builds and writes report tables of the top entries for each level and each selected
 * group.</p> */
class ReportTableBuilder {
	/**
	 * Message keys and format patterns, read by index in writeReport and writeRows and filled once
	 * by the static initializer.
	 */
	private static final String[] STRINGS;
	private final GraphicsWriter writer;
	private final Session session;
	private final DataQuery query;
	/**
	 * Number of settings at construction, used by writeRows as the argument to Scale2 format for
	 * the fallback column.
	 */
	private final int depth;
	/**
	 * Snapshot of the query's filtered items, held in a hash set so collectCandidates can test
	 * membership quickly.
	 */
	private final HashSet<ProjectNode> selected;

	ReportTableBuilder(GraphicsWriter writer, Session session, DataQuery query) {
		this.writer = writer;
		this.session = session;
		this.query = query;
		this.depth = session.getSettings().size();
		this.selected = new HashSet<>(query.getFilteredItems());
	}

	/**
	 * Headings nest at level + 1 for each person and level + 2 for each group. A negative or zero
	 * count gives an empty list for that key: with limit 0, each insert adds one entry and then
	 * trims it away.
	 */
	void writeReport(int level, int primaryCount, int secondaryCount, int tertiaryCount) {
		writer.writeTagged(level, Messages2.translate(STRINGS[5], TextCase.Sentence));
		if (session.getLocale().getItemCount() > 0) {
			writer.showLabel(Messages2.translate(STRINGS[11], TextCase.Sentence) + STRINGS[7]
					+ session.getLocale().getSelected());
		}

		for (Person person : query.getLevels()) {
			writer.writeTagged(level + 1,
					Messages2.format(STRINGS[13], Messages2.translate(STRINGS[6], TextCase.Sentence), person));
			for (Group group : query.getSelectedItems()) {
				List<EntryResolver> entries = selectCandidates(primaryCount, secondaryCount, tertiaryCount, group,
						person);
				// A group with no matching entries gets neither a heading nor a table.
				if (entries.isEmpty()) {
					continue;
				}
				writer.writeTagged(level + 2,
						Messages2.format(STRINGS[8], Messages2.translate(STRINGS[10], TextCase.Sentence), group));
				// A fresh builder for each group keeps the rows of different groups apart.
				TableBuilder builder = new TableBuilder(session, STRINGS[3].toCharArray());
				for (EntryResolver entry : entries) {
					builder.add(entry);
				}
				writeRows(builder.build(), person);
			}
		}
	}

	private void writeRows(List<EntryRow> rows, Person person) {
		// Heading size is 5 only in the Plus edition with a null encoding, and 6 in every other
		// case.
		writer.setHeading(Edition.isPlus() ? (GraphicsWriter.getEncoding() == null ? 5 : 6) : 6);
		writer.newLine();
		writer.openTag(Messages2.translateLabel(STRINGS[12]));
		writer.openTag(Messages2.translateLabel(STRINGS[1]));
		// The header and each row test the same edition flag, so the detail column and its label
		// appear or disappear together and the columns stay aligned.
		if (!Edition.isPlus()) {
			writer.openTag(Messages2.translateLabel(STRINGS[9]));
		}
		writer.openTag(Messages2.translateLabel(STRINGS[0]));
		writer.openTag(Messages2.translateLabel(STRINGS[2]));
		writer.openTag(Messages2.translateLabel(STRINGS[4]));
		writer.closeDocument();

		for (EntryRow row : rows) {
			EntryResolver resolver = row.getEntry();
			writer.newLine();
			writer.applyState(TextStyle2.DEFAULT, row.getOwner().getName());
			writer.applyState(TextStyle2.DEFAULT, row.getLocation().getLabel());
			if (!Edition.isPlus()) {
				writer.applyState(TextStyle2.DEFAULT, row.getDetail());
			}
			writer.applyState(TextStyle2.DEFAULT, row.getRank(person).toString());
			writer.applyState(TextStyle2.DEFAULT, Scale2.forValue(resolver.getFallbackFor(person).asDouble()).format(depth));
			// The last column shows the primary value in mode 1 and the secondary value otherwise,
			// while its header label does not change.
			if (session.isMode1()) {
				writer.applyState(TextStyle2.DEFAULT, row.getPrimary(person).toString());
			} else {
				writer.applyState(TextStyle2.DEFAULT, row.getSecondary(person).toString());
			}
			writer.closeDocument();
		}
		writer.newPage();
	}

	private List<EntryResolver> selectCandidates(int primaryCount, int secondaryCount, int tertiaryCount, Group group,
			Person person) {
		List<EntryResolver> entries = collectCandidates(primaryCount, secondaryCount, tertiaryCount,
				session.getPluginHost().getEntries(), group, person);
		// The comparator sets the final order, so the merge order from collectCandidates does not
		// survive.
		java.util.Collections.sort(entries, new MethodComparator(session, person, ""));
		return entries;
	}

	private List<EntryResolver> collectCandidates(int primaryCount, int secondaryCount, int tertiaryCount,
			Collection<EntryResolver> entries, Group group, Person person) {
		List<EntryResolver> filtered = new ArrayList<>();
		for (EntryResolver entry : entries) {
			// The target is compared by identity, so it must be the same Group object, not just an
			// equal one.
			if (entry.getFirstGroup().getTarget() == group && selected.contains(entry.getFirstGroup())) {
				filtered.add(entry);
			}
		}
		if (filtered.isEmpty()) {
			return java.util.Collections.emptyList();
		}
		// The merged list starts with the whole first list, then adds only new entries from the
		// second and third lists, so its size is at most the sum of the three limits.
		List<EntryResolver> merged = new ArrayList<>();
		mergeUnique(merged, topByFirstKey(primaryCount, filtered, person));
		mergeUnique(merged, topBySecondKey(secondaryCount, filtered, person));
		mergeUnique(merged, topByThirdKey(tertiaryCount, filtered, person));
		return merged;
	}

	private void mergeUnique(List<EntryResolver> merged, List<EntryResolver> candidates) {
		for (EntryResolver entry : candidates) {
			if (!merged.contains(entry)) {
				merged.add(entry);
			}
		}
	}

	/**
	 * A negative limit returns an immutable empty list. Otherwise the result holds at most limit
	 * entries, highest value first.
	 */
	private List<EntryResolver> topByFirstKey(int limit, List<EntryResolver> entries, Person person) {
		if (limit < 0) {
			return java.util.Collections.emptyList();
		}
		List<EntryResolver> result = new ArrayList<>();
		for (EntryResolver entry : entries) {
			insertByFirstKey(result, limit, entry, person);
		}
		return result;
	}

	private List<EntryResolver> topBySecondKey(int limit, List<EntryResolver> entries, Person person) {
		if (limit < 0) {
			return java.util.Collections.emptyList();
		}
		List<EntryResolver> result = new ArrayList<>();
		for (EntryResolver entry : entries) {
			insertBySecondKey(result, limit, entry, person);
		}
		return result;
	}

	private List<EntryResolver> topByThirdKey(int limit, List<EntryResolver> entries, Person person) {
		if (limit < 0) {
			return java.util.Collections.emptyList();
		}
		List<EntryResolver> result = new ArrayList<>();
		for (EntryResolver entry : entries) {
			insertByThirdKey(result, limit, entry, person);
		}
		return result;
	}

	/**
	 * The loop moves left only while the earlier score is strictly lower, so equal scores keep
	 * their arrival order. Example: with [9, 5], limit 2 and candidate 7, the index stops at 1,
	 * the list becomes [9, 7, 5], and the trim leaves [9, 7]. A candidate of 5 stops at the end
	 * and is trimmed away at once.
	 */
	private void insertByFirstKey(List<EntryResolver> result, int limit, EntryResolver entry, Person person) {
		int index = result.size();
		while (0 < index) {
			double score = result.get(index - 1).getValueFor(person).toDouble();
			double candidate = entry.getValueFor(person).toDouble();
			if (score >= candidate) {
				break;
			}
			index--;
		}
		result.add(index, entry);
		if (result.size() > limit) {
			result.remove(result.size() - 1);
		}
	}

	/**
	 * Same insertion as insertByFirstKey, ranked by the fallback value instead.
	 */
	private void insertBySecondKey(List<EntryResolver> result, int limit, EntryResolver entry, Person person) {
		int index = result.size();
		while (0 < index) {
			double label = result.get(index - 1).getFallbackFor(person).asDouble();
			double candidate = entry.getFallbackFor(person).asDouble();
			if (label >= candidate) {
				break;
			}
			index--;
		}
		result.add(index, entry);
		if (result.size() > limit) {
			result.remove(result.size() - 1);
		}
	}

	private void insertByThirdKey(List<EntryResolver> result, int limit, EntryResolver entry, Person person) {
		int index = result.size();
		while (0 < index) {
			EntryResolver previous = result.get(index - 1);
			// The entry moves ahead of an earlier entry only if every enabled test holds. In mode
			// 1, the earlier primary level must be strictly lower. In mode 2, the earlier fallback
			// must not be greater than or equal to the entry's. With neither mode set the test is
			// always true, so each entry goes to the front and the list ends up with the last
			// limit entries in reverse arrival order.
			boolean shouldInsert = (!session.isMode1()
					|| new EntryRow(previous).getPrimary(person).getLevel() < new EntryRow(entry).getPrimary(person).getLevel())
					&& (!session.isMode2()
							|| !(previous.getFallbackFor(person).toDouble() >= entry.getFallbackFor(person).toDouble()));
			if (!shouldInsert) {
				break;
			}
			index--;
		}
		result.add(index, entry);
		if (result.size() > limit) {
			result.remove(result.size() - 1);
		}
	}

	// Decodes the string table.
	static {
		String[] pieces = new String[14];
		int pieceIndex = 0;
		String current = "";
		int length = "".length();
		int offset = 6;
		int value1 = -1;
		if (length == 0) STRINGS = pieces; else
		label0:
		while (true) {
			int key = 0x46;
			value1++;
			String segment = current.substring(value1, value1 + offset);
			int mode = -1;
			while (true) {
				char[] chars = segment.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0 -> mask = 0x53;
					case 1 -> mask = 0x3E;
					case 2 -> mask = 0x2F;
					case 3 -> mask = 0x54;
					case 4 -> mask = 0x56;
					case 5 -> mask = 0x4B;
					default -> mask = 0x56;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
				case 0 -> {
					pieces[pieceIndex++] = value;
					if ((value1 += offset) >= length) {
						STRINGS = pieces;
						break label0;
					}
					offset = current.charAt(value1);
				}
				default -> {
					pieces[pieceIndex++] = value;
					if ((value1 += offset) < length) {
						offset = current.charAt(value1);
						continue label0;
					}
					current = "";
					length = "".length();
					offset = 5;
					value1 = -1;
				}
				}
				key = 0x39;
				value1++;
				segment = current.substring(value1, value1 + offset);
				mode = 0;
			}
		}
	}
}
