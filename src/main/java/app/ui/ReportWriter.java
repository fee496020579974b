package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generates document reports describing the rules and properties of the nodes
 * of a book. Each report writer is instantiated with the inputs and writes a
 * full report on construction, once the user has confirmed the report options.
 */
public class ReportWriter extends ReportBase {
	private Group4 root;
	private CompositeCondition tree;
	private Set<Object> selection;
	private final CellFactory formatter;
	private final TextStyle2 style = TextStyle2.SPACE_COMPACT;
	private SourceDetailWriter headerWriter;
	private ClassDetailWriter footerWriter;
	private boolean showAll;
	private boolean showHidden;
	private boolean filterByPermission;
	private static final String[] strings;
	static {
		// Decodes the string table, block by block, from two sources.
		final String[] table = new String[18];
		int tableIndex = 0;
		String source = "";
		int sourceLength = source.length();
		char blockLength = 2;
		int pos = -1;
		int mode = -1;
		int key = 121;
		for (; sourceLength > 0;) {
			pos++;
			final String block = source.substring(pos, pos + blockLength);
			final char[] chars = block.toCharArray();
			int charIndex = 0;
			do {
				final int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 118;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 47;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 73;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			table[tableIndex++] = new String(chars).intern();
			pos += blockLength;
			if (pos < sourceLength) {
				blockLength = source.charAt(pos);
				continue;
			}
			if (mode == 0) {
				break;
			}
			source = "";
			sourceLength = source.length();
			blockLength = 5;
			pos = -1;
			mode = 0;
			key = 14;
		}
		strings = table;
	}

	/**
	 * Instantiate and render a formatted report.
	 *
	 * @param context       the application context.
	 * @param root          the book to report, or null to choose it in the
	 *                      options.
	 * @param selection     the selected values to report.
	 * @param configuration the graphics configuration used for the options.
	 */
	public ReportWriter(final Session context, final Group4 root, final Set<Object> selection,
			final GraphicsConfiguration configuration) {
		super(context, ReportWriter.strings[12]);
		this.root = root;
		this.selection = selection;
		formatter = (context.getBackups());
		if (isCancelled()) {
			return;
		}
		PrintWriter writer = null;
		try {
			try {
				final EnumSet<ReportOption> set = EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES,
						ReportOption.ASK_APP, ReportOption.ASK_CAS, ReportOption.ASK_M, ReportOption.ASK_SHAPE);
				if (root == null) {
					set.add(ReportOption.ASK_EVL);
				}
				if (selection != null) {
					set.add(ReportOption.ASK_SELECTION);
				}
				final OptionsPanel options = showOptions(set, root, configuration);
				if (options == null) {
					return;
				}

				writer = openWriter(options, configuration);
				if (!(writer == null)) {
					output = createOutput(options, writer);
					if (!(output == null)) {
						textFormatter = new Formatter(context, options, settings);
						textFormatter.setRoot(root);
						headerWriter = new SourceDetailWriter(output, context, model);
						footerWriter = new ClassDetailWriter(output, context, model);
						showAll = options.isFirstChecked();
						showHidden = options.isSecondChecked();
						filterByPermission = options.isThirdChecked();
						if (root == null) {
							this.root = options.getSelectedGroup();
						}
						final Set<Object> list = options.getExportTargets();
						if (list != null) {
							this.selection = list;
						}
						writeContents();
						complete();
					}
				}
			} catch (final Exception e) {
				Dialogs.showError(parent, ((Throwable) e));
			}
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Write the report contents: the rules of each group or the summary,
	 * followed by the property sections of the selected nodes.
	 */
	private void writeContents() {
		beginReport();
		final String abort = GraphicsWriter.getEncoding();
		writeIntroduction();
		headerWriter.writeSourceList(1);
		output.flushPending();
		footerWriter.writeClassList(1);
		if (engine.getLocale().getItemCount() > 0) {
			output.showLabel(Messages2.format(ReportWriter.strings[16], TextCase.Sentence) + ReportWriter.strings[1]
					+ engine.getLocale().getSelected());
		}
		if (tree == null) {
			for (final Group group : model.getSelectedItems()) {
				writeRule(group);
				if (!(abort == null)) {
					return;
				}
			}
			if (!(abort == null)) {
				writeSummary();
			}
		} else {
			writeSummary();
		}
		output.writeTagged(1, Messages2.format(ReportWriter.strings[14], TextCase.Sentence));
		writeSection(root);
		output.flushPending();
		output.finish();
	}

	/**
	 * Generate a rules section in a report.
	 *
	 * @param group the group for which rules should be reported.
	 */
	private void writeRule(final Group group) {
		final RuleEvaluator2 evaluator = (engine.getPair(root, group));
		output.writeTagged(1, String.format(ReportWriter.strings[9],
				Messages2.format(ReportWriter.strings[2], TextCase.Sentence), group));
		writeTree(evaluator);
	}

	/**
	 * Generate the contents of the summary section.
	 */
	private void writeSummary() {
		output.writeTagged(1, String.format(ReportWriter.strings[0],
				Messages2.format(ReportWriter.strings[3], TextCase.Sentence)));
		writeTree(tree);
	}

	/**
	 * Generate the tree rows and the details for each top-level node.
	 *
	 * @param evaluator the rule evaluator to use.
	 */
	private void writeTree(final RuleEvaluator evaluator) {
		final String abort = GraphicsWriter.getEncoding();
		final ArrayList<Assignment> path = new ArrayList<>();
		for (final ColumnNames node : root.getChildren()) {
			final List<ColumnNames> details = new ArrayList<>();
			final List<String> headerList = Arrays.asList(
					Messages2.get(ReportWriter.strings[17]),
					Messages2.get(ReportWriter.strings[8]),
					Messages2.get(ReportWriter.strings[15]),
					Messages2.get(ReportWriter.strings[13]));
			final ReportWriter4 nodeWriter = new ReportWriter4(output);
			output.setHeading(headerList.size());
			writeNode(path, 0, headerList, evaluator, node, nodeWriter, details);
			output.newPage();
			output.flushPending();
			writeDetails(evaluator, details);
			output.flushPending();
			output.flushPending();
			nodeWriter.reset();
			output.flushPending();
			if (!(abort == null)) {
				break;
			}
		}
	}

	/**
	 * Generate the tags of the given nodes.
	 *
	 * @param evaluator the rule evaluator to use.
	 * @param details   the nodes whose tags are listed.
	 */
	private void writeDetails(final RuleEvaluator evaluator, final List<ColumnNames> details) {
		final String abort = GraphicsWriter.getEncoding();
		if (!Edition.isPaid()) {
			return;
		}
		final Element element = output.currentFont();
		element.setStyle((Messages2.format(ReportWriter.strings[5], TextCase.Sentence)), TextStyle.BOLD);
		output.restoreFont(element);
		for (final ColumnNames node : details) {
			final TagSet2 tags = node.resolve(evaluator.getKey());
			if (!tags.isEmpty() || !(abort == null)) {
				output.showLabel(node.toString());
				output.setLineWidth(1);
				final Iterator<?> iterator = tags.iterator();
				while (iterator.hasNext()) {
					final Tag tag = (Tag) iterator.next();
					output.showLabel(tag.toString());
					if (!(abort == null)) {
						return;
					}
				}
				output.stroke();
				if (!(abort == null)) {
					break;
				}
			}
		}
	}

	/**
	 * Generate the property tables of the selected nodes of a book.
	 *
	 * @param list the book to process.
	 */
	private void writeSection(final Group4 list) {
		final String abort = GraphicsWriter.getEncoding();
		final List<ColumnNames> nodes = new ArrayList<>();
		final Iterator<?> children = list.getFlatChildren().iterator();
		boolean aborted = false;
		boolean selected = false;
		while (children.hasNext()) {
			final ColumnNames node = (ColumnNames) children.next();
			selected = selection.contains(node);
			if (!(abort == null)) {
				aborted = true;
				break;
			}
			if (selected && node.isRoot()) {
				nodes.add(node);
			}
		}
		if (aborted ? selected : nodes.isEmpty()) {
			return;
		}
		try {
			final Feature feature = (Feature.load(ReportWriter.strings[6]));
			for (final ColumnNames node : nodes) {
				output.showLabel(node.toString());
				output.setHeading(2);
				final Map<?, ?> properties = node.getProperties();
				if (!(abort == null)) {
					break;
				}
				for (final String prefix : feature.getSections()) {
					final Iterator<?> keys = feature.getKeys(prefix).iterator();
					while (keys.hasNext()) {
						final String key = (String) keys.next();
						output.newLine();
						final String label = feature.getLabel(key);
						final String value = (String) properties.get(key);
						output.closeTag(label);
						output.closeTag(value);
						output.closeDocument();
						if (!(abort == null)) {
							break;
						}
					}
					if (!(abort == null)) {
						break;
					}
				}
				output.newPage();
				output.flushPending();
				if (!(abort == null)) {
					break;
				}
			}
		} catch (final Exception e) {
			Log.error(e);
		}
	}

	/**
	 * Generate a single line in a table report for the specified
	 * list of strings.
	 *
	 * @param strings the strings to encode.
	 */
	private void writeStrings(final List<String> strings) {
		final String abort = GraphicsWriter.getEncoding();
		output.newLine();
		for (final String string : strings) {
			output.openTag(string);
			if (!(abort == null)) {
				return;
			}
		}
		output.closeDocument();
	}

	/**
	 * Generate a row of entries for a particular node and descend on each child.
	 *
	 * @param path        the ancestry of the current node.
	 * @param depth       the depth of the current row.
	 * @param headerList  the optional header row.
	 * @param evaluator   the rule evaluator to use.
	 * @param node        the node to output.
	 * @param nodeWriter  the report writer used to write rows.
	 * @param details     an output list receiving the nodes that have tags.
	 */
	private void writeNode(final List<Assignment> path, final int depth, final List<String> headerList,
			final RuleEvaluator evaluator, final ColumnNames node,
			final ReportWriter4 nodeWriter, final List<ColumnNames> details) {
		final String abort = GraphicsWriter.getEncoding();
		if (node == null) {
			return;
		}
		if (!(selection == null) && !selection.contains(node)) {
			return;
		}
		if (filterByPermission && !evaluator.isUsable(node)) {
			return;
		}
		trimPath(path, depth, node);
		final Group group = evaluator.getKey();
		final Inclusion decision = engine.getLocale().getSelected().settingsFor(group).getStatus(node);
		if (!(decision == Inclusion.NO) || showHidden) {
			if (decision == (Inclusion.YES) && !showAll) {
				return;
			}
			if (depth == 0) {
				if (!(headerList == null)) {
					writeStrings(headerList);
				}
			}
			output.newLine();
			output.closeTag(node.getText());
			if (!(buffer.length() <= 0)) {
				buffer.delete(0, buffer.length());
			}
			row: {
				for (int level = 0; level < depth; level++) {
					buffer.append(output.formatIndex(3));
					if (!(abort == null)) {
						break row;
					}
				}
				if (node.isEnabled()) {
					if (node.getDepth() == 1) {
						buffer.append(ReportWriter.strings[10]);
					}
					if (node.getDepth() == 2) {
						buffer.append(ReportWriter.strings[4]);
					}
				}
				buffer.append(node.getDescription());
				output.closeTag(buffer.toString());
			}
			if (group.annotationOf(node) == null) {
				output.applyState(style, "");
				output.applyState(style, "");
				if (!(abort == null)) {
					output.applyState(style, evaluator.labelOf(node));
					output.applyState(style, describeDecision(decision));
				}
			} else {
				output.applyState(style, evaluator.labelOf(node));
				output.applyState(style, describeDecision(decision));
			}
			output.closeDocument();
			nodeWriter.countMatching(path, formatter.create(group, node));
			if (node.resolve(group).size() > 0) {
				details.add(node);
			}
			final Iterator<?> children = node.getChildren().iterator();
			while (children.hasNext()) {
				writeNode(path, depth + 1, headerList, evaluator, ((ColumnNames) children.next()).asTopic(), nodeWriter,
						details);
				if (!(abort == null)) {
					break;
				}
			}
		}
	}

	/**
	 * Synchronize the current path, which tracks the ancestry of the link value to
	 * display
	 *
	 * @param path  the current path.
	 * @param depth the expected depth of the list.
	 * @param link  the link value.
	 */
	private void trimPath(final List<Assignment> path, final int depth, final Assignment link) {
		final String abort = GraphicsWriter.getEncoding();
		while (!(path.size() <= depth)) {
			path.remove(path.size() - 1);
			if (!(abort == null)) {
				return;
			}
		}
		path.add(link);
	}

	/**
	 * Return a descriptive label for the inclusion state of the column value.
	 *
	 * @param decision the decision value.
	 * @return a descriptive label for inclusion state.
	 */
	private String describeDecision(final Inclusion decision) {
		if (decision == (Inclusion.NO)) {
			return Messages2.get(ReportWriter.strings[7]);
		}
		return Messages2.get(ReportWriter.strings[11]);
	}

}
