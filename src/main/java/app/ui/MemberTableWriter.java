package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

class MemberTableWriter {
	private final GraphicsWriter writer;
	private final Session model;
	private final DataQuery options;
	private final int depth;
	private final HashSet<ProjectNode> allowedKinds;
	private final HashSet<ResourceKey> allowedNames;

	MemberTableWriter(GraphicsWriter writer, Session model, DataQuery params) {
		this.writer = writer;
		this.model = model;
		this.options = params;
		depth = model.getPluginHost().getDepth();
		List<ProjectNode> items = params.getFilteredItems();
		allowedKinds = new HashSet(items);
		List<ResourceKey> props = params.getSections();
		allowedNames = new HashSet(props);
	}

	void writeSections(int depth, int limitA, int limitB, int limitC) {
		String display;
		display = GraphicsWriter.getEncoding();
		writer.writeTagged(depth, Messages2
				.translate(messages[2], TextCase.Sentence));
		if (model.getLocale().getItemCount() > 0) {
			writer.showLabel(Messages2.translate(messages[3], TextCase.Sentence)
					+ messages[6] + model.getLocale().getSelected());
		}
		for (Person scope : options.getLevels()) {
			writer.writeTagged(depth + 1, Messages2.format(messages[7], Messages2
					.translate(messages[9], TextCase.Sentence), scope));

			for (Group catalog : options.getSelectedItems()) {
				List<EntryResolver> rules = collectRules(limitA, limitB, limitC, catalog, scope);
				if (display != null) {
					return;
				}
				if (rules.size() == 0) {
					continue;
				}
				writer.writeTagged(depth + 2, Messages2.format(messages[8],
						Messages2.translate(messages[10], TextCase.Sentence),
						catalog));

				TableBuilder builder = new TableBuilder(model, messages[0]
						.toCharArray());
				for (EntryResolver rule : rules) {
					builder.add(rule);
					if (display != null) {
						break;
					}
				}
				if (display != null) {
					return;
				}

				List<EntryRow> rows = builder.build();
				writeTable(rows, scope);
			}
		}
	}

	/*
	 * Writes the header row, then one row per entry.
	 */
	private void writeTable(List<EntryRow> rows, Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		int heading = Edition.isCompact() ? (display != null ? 6 : 5) : 6;
		writer.setHeading(heading);
		writer.newLine();
		writer.openTag(Messages2.lookup(messages[4]));
		writer.openTag(Messages2.lookup(messages[1]));
		if (!Edition.isCompact()) {
			writer.openTag(Messages2.lookup(messages[12]));
		}
		writer.openTag(Messages2.lookup(messages[13]));
		writer.openTag(Messages2.lookup(messages[5]));
		writer.openTag(Messages2.lookup(messages[11]));
		writer.closeDocument();
		// write data
		for (EntryRow entry : rows) {
			EntryResolver sym = entry.getEntry();
			writer.newLine();
			writer.applyState(TextStyle2.DEFAULT, entry.getOwner().getName());
			writer.applyState(TextStyle2.DEFAULT, entry.getLocation().getLabel());
			if (display != null) {
				return;
			}
			if (!Edition.isCompact()) {
				writer.applyState(TextStyle2.DEFAULT, entry.getDetail());
			}
			{
				writer.applyState(TextStyle2.DEFAULT, entry.getRank(scope).toString());
				{
					writer.applyState(TextStyle2.DEFAULT, Scale2.forValue(sym.getFallbackFor(scope).asDouble()).format(depth));
					if (model.isMode1()) {
						{
							writer.applyState(TextStyle2.DEFAULT, entry.getPrimary(scope).toString());
							if (display != null) {
								writer.applyState(TextStyle2.DEFAULT, entry.getSecondary(scope).toString());
							}
						}
					} else{
						writer.applyState(TextStyle2.DEFAULT, entry.getSecondary(scope).toString());
					}
				}
			}
			writer.closeDocument();
			if (display != null) {
				break;
			}
		}
		writer.newPage();
	}

	private List<EntryResolver> collectRules(int limitA, int limitB, int limitC, Group cat,
			Person scope) {
		Collection<EntryResolver> rules = model.getSearchStore().getEntries();
		List<EntryResolver> matched = filterRules(limitA, limitB, limitC, rules, cat, scope);
		Comparator<EntryResolver> sorter = new MethodComparator(model, scope, "");
		Collections.sort(matched, sorter);
		return matched;
	}

	private List<EntryResolver> filterRules(int limitA, int limitB, int limitC, Collection<EntryResolver> input, Group cat,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		List<EntryResolver> matched = new ArrayList<EntryResolver>();
		for (EntryResolver info : input) {
			if (display != null) {
				break;
			}
			if (info.getFirstGroup().getTarget() != cat
					|| !allowedKinds.contains(info.getFirstGroup())
					|| !allowedNames.contains(info.getEntry())) {
				continue;
			}

			matched.add(info);
			if (display == null) {
				continue;
			}
		}

		if (matched.isEmpty()) {
			return Collections.emptyList();
		}

		ArrayList<EntryResolver> result = new ArrayList();
		List<EntryResolver> temp;
		temp = keepTopByA(limitA, matched, scope);
		mergeRules(result, temp);

		temp = keepTopByB(limitB, matched, scope);
		mergeRules(result, temp);

		temp = keepTopByC(limitC, matched, scope);
		mergeRules(result, temp);
		return result;
	}

	private void mergeRules(List<EntryResolver> target, List<EntryResolver> additions) {
		String display;
		display = GraphicsWriter.getEncoding();
		for (EntryResolver info : additions) {
			if (target.contains(info)) {
			} else {
				target.add(info);
			}
			if (display != null) {
				break;
			}
		}
	}

	private List<EntryResolver> keepTopByA(int limit, List<EntryResolver> items,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		if (limit < 0) {
			return Collections.emptyList();
		}
		List<EntryResolver> ret = new ArrayList();
		for (EntryResolver sym : items) {
			insertByA(ret, limit, sym, scope);
			if (display != null) {
				break;
			}
		}

		return ret;
	}

	private List<EntryResolver> keepTopByB(int limit, List<EntryResolver> items,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		if (limit < 0) {
			return Collections.emptyList();
		}
		List<EntryResolver> ret = new ArrayList();
		for (EntryResolver sym : items) {
			insertByB(ret, limit, sym, scope);
			if (display != null) {
				break;
			}
		}

		return ret;
	}

	private List<EntryResolver> keepTopByC(int limit, List<EntryResolver> items,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		if (limit < 0) {
			return Collections.emptyList();
		}
		List<EntryResolver> ret = new ArrayList();

		for (EntryResolver sym : items) {
			insertByC(ret, limit, sym, scope);
			if (display != null) {
				break;
			}
		}

		return ret;
	}

	// Inserts after the last item whose value is not smaller, then trims the list to the limit.
	private void insertByA(List<EntryResolver> items, int limit, EntryResolver next,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		int i = items.size();
		int size;
		while (true) {
			if (0 < i) {
				EntryResolver sym = items.get(i - 1);
				double val1 = sym.getValueFor(scope).asDouble();
				double val2 = next.getValueFor(scope).asDouble();
				size = val1 > val2 ? 1 : val1 == val2 ? 0 : -1;
				if (display != null) {
					break;
				}
				if (size < 0) {
					i--;
					continue;
				}
			}
			items.add(i, next);
			size = items.size();
			break;
		}

		if (size > limit) {
			items.remove(items.size() - 1);
		}
	}

	private void insertByB(List<EntryResolver> items, int limit, EntryResolver next,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		int i = items.size();
		int size;
		while (true) {
			if (0 < i) {
				EntryResolver sym = items.get(i - 1);
				double cnt1 = sym.getFallbackFor(scope).asDouble();
				double cnt2 = next.getFallbackFor(scope).asDouble();
				size = cnt1 > cnt2 ? 1 : cnt1 == cnt2 ? 0 : -1;
				if (display != null) {
					break;
				}
				if (size < 0) {
					i--;
					continue;
				}
			}
			items.add(i, next);
			size = items.size();
			break;
		}

		if (size > limit) {
			items.remove(items.size() - 1);
		}
	}

	private void insertByC(List<EntryResolver> items, int limit, EntryResolver next,
			Person scope) {
		String display;
		display = GraphicsWriter.getEncoding();
		int i = items.size();
		int size;
		while (true) {
			if (0 < i) {
				EntryResolver sym = items.get(i - 1);
				size = model.isMode1() ? 1 : 0;
				if (display != null) {
					break;
				}
				if ((size == 0 || new EntryRow(sym).getPrimary(scope).getLevel() < new EntryRow(next).getPrimary(scope)
						.getLevel())
						&& (!model.isMode2() || !(sym.getFallbackFor(scope).asDouble() >= next
								.getFallbackFor(scope).asDouble()))) {
					i--;
					continue;
				}
			}
			items.add(i, next);
			size = items.size();
			break;
		}

		if (size > limit) {
			items.remove(items.size() - 1);
		}
	}


	private static final String[] messages;

	
	// Decodes the string table, stored in two blocks with different keys.
	static {
		String[] strings = new String[14];
		int off = 0;
		String s = "";
		int len = s.length();
		char c = '\u0002';
		int key = 19;
		boolean lastBlock = false;
		int index = -1;
		for (; len > 0;) {
			char[] chars = s.substring(++index, index + c).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 102;
					break;
				case 3:
					mask = 76;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 126;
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
			c = '\t';
			key = 124;
			index = -1;
			lastBlock = true;
		}
		messages = strings;
	}


}
