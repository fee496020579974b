package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

/**
 * Represents a print job. Asks for the print settings, writes a report
 * based on those settings and closes the output afterwards.
 */
public class PrintJobRunner extends ReportBase {

	/** Supplies the items to print. */
	private final Catalog2 layoutSource;
	private final CellFactory planeTable;

	private final TextStyle2 printMode;

	private SourceDetailWriter sourceWriter;
	private ClassDetailWriter pageWriter;

	/** Whether included items and excluded items are printed. */
	private boolean duplex, colorEnabled;

	/** Deepest item level printed when no filter is set. */
	private int pageLevel;

	/** Restricts the printed items; only set for a mode index of 3 or higher. */
	private GroupNode pageFilter;

	/**
	 * Encoded message keys, decoded once when the class is loaded.
	 */
	private static final String[] labels;

	static {
		String[] messageKeys = new String[10];
		int messageCount = 0;
		String messageBlob = "";
		int blobLength = "".length();
		int chunkSize = 3;
		int cursor = -1;
		int seed = 1;
		boolean lastBlob = false;
		while (blobLength > 0) {
			cursor++;
			char[] scratch = messageBlob.substring(cursor, cursor + chunkSize).toCharArray();
			int i = 0;
			// The first char is decoded before the length is checked
			do {
				scratch[i] = (char) (scratch[i]
						^ (seed ^ (i % 7 == 0 ? 30 : i % 7 == 1 ? 76 : i % 7 == 2 ? 4
								: i % 7 == 3 ? 122 : i % 7 == 4 ? 4 : i % 7 == 5 ? 64 : 93)));
				i++;
			} while (i < scratch.length);
			String key = new String(scratch).intern();
			messageKeys[messageCount++] = key;
			cursor += chunkSize;
			if (cursor < blobLength) {
				chunkSize = messageBlob.charAt(cursor);
				continue;
			}
			if (lastBlob) {
				break;
			}
			messageBlob = "";
			blobLength = "".length();
			chunkSize = 7;
			cursor = -1;
			seed = 107;
			lastBlob = true;
		}
		labels = messageKeys;
	}

	/**
	 * Creates a print job.
	 * @param context the application context
	 * @param gctx the graphics configuration for the dialogs
	 */
	public PrintJobRunner(Session context, GraphicsConfiguration gctx) {
		super(context, labels[0]);
		String betaSeparator = GraphicsWriter.getEncoding();
		this.printMode = TextStyle2.SPACE_COMPACT;
		this.layoutSource = StoreFacade.getDefaultRegistry();
		this.planeTable = context.getBackups();
		if (isCancelled()) {
			return;
		}
		PrintWriter tempFile = null;
		try {
			OptionsPanel options = askOptions(EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES,
					ReportOption.ASK_CAS, ReportOption.ASK_EXPERTISE, ReportOption.ASK_APP),
					gctx);
			if (options == null) {
				return;
			}
			tempFile = openOutput(options, gctx);
			if (tempFile == null) {
				return;
			}
			report = createReport(options, tempFile);
			if (report == null) {
				return;
			}
			formatter = new Formatter(context, options, styleSheet);
			sourceWriter = new SourceDetailWriter(report, context, selection);
			pageWriter = new ClassDetailWriter(report, context, selection);
			pageLevel = options.getModeIndex();
			pageFilter = pageLevel < 3 && betaSeparator == null ? null : context.getTasks().getPage(options.getMode());
			duplex = options.isFirstChecked();
			colorEnabled = options.isSecondChecked();
			if (duplex || colorEnabled) {
				writeDocument();
				finishJob();
			}
		} catch (Exception e) {
			Dialogs.showError(parent, (Throwable) e);
		} finally {
			{
				if (tempFile != null) {
					tempFile.close();
				}
			}
		}
	}

	/**
	 * Write the report.
	 */
	private void writeDocument() {
		startDocument();
		String suppressSection = GraphicsWriter.getEncoding();
		writeTitle();

		sourceWriter.writeSourceList(1);
		pageWriter.writeClassList(1);
		if (appContext.getLocale().getItemCount() > 0) {
			report.showLabel(Messages2.text(labels[7], TextCase.Sentence) +
					labels[4] + appContext.getLocale().getSelected());
		}

		// Series of section titles and items
		for (Group section : selection.getSelectedItems()) {
			writeSection(section);
			if (suppressSection != null)
				return;
			if (suppressSection != null)
				break;
		}
		report.finish();
	}

	/**
	 * Returns true if both included and excluded items are printed.
	 * @return true if both kinds of items are printed
	 */
	private boolean isDuplex() {
		return duplex && colorEnabled;
	}

	/**
	 * Mark the item and, if it is included, its children as to be printed,
	 * depending on the chosen settings.
	 * @param pageMap collects the ids of the items to include in the report
	 * @param role the section currently being reported
	 * @param la the item to check
	 */
	private void collectPage(BitSet pageMap, Group role, Item2 la) {
		String hitAdapter = GraphicsWriter.getEncoding();
		if (pageFilter == null && la.getDepth() > pageLevel) {
			return;
		}
		Inclusion lEntry = role.getSelections().get(la);
		if (lEntry == Inclusion.NO && !colorEnabled) {
			return;
		}
		if (lEntry == Inclusion.YES && !duplex) {
			return;
		}

		pageMap.set(la.getId());

		if (lEntry == Inclusion.NO) {
			return;
		}
		if (pageFilter != null && !pageFilter.contains(la)) {
			return;
		}
		for (Item2 sub : la.getChildren()) {
			collectPage(pageMap, role, sub);
			if (hitAdapter != null)
				break;
		}
	}

	/**
	 * Write a section heading and the section items.
	 *
	 * @param group the section
	 */
	private void writeSection(Group group) {
		report.writeTagged(1, Messages2.format(labels[3],
				Messages2.text(labels[5], TextCase.Sentence), group));
		writeSectionItems(group);
	}

	/**
	 * Write the section items, one block for each marked top-level item.
	 */
	private void writeSectionItems(Group group) {
		String betaSignature = GraphicsWriter.getEncoding();
		// Mark the items of this section that are to be printed
		BitSet pageMap = new BitSet();
		List<Assignment> itemStack = new ArrayList<>();

		for (Item2 item : layoutSource.getItemsFor(appContext)) {
			collectPage(pageMap, group, item);
			if (betaSignature != null)
				break;
		}

		for (Item2 item : layoutSource.getItemsFor(appContext)) {
			if (!pageMap.get(item.getId()) && betaSignature == null)
				continue;

			ReportWriter4 pageRefs =
					new ReportWriter4(report);

			report.setHeading(isDuplex() ? 3 : 2);
			report.newLine();
			report.openTag(Messages2.get(labels[6]));
			report.openTag(Messages2.get(labels[1]));
			if (isDuplex()) {
				report.openTag(Messages2.get(labels[8]));
			}
			report.closeDocument();
			writeItem(itemStack, 0, pageMap, group, item, pageRefs);
			report.newPage();
			report.flushPending();
			pageRefs.reset();
			report.flushPending();
			if (betaSignature != null)
				break;
		}
	}

	/**
	 * Write the item.  Recurse into the children unless the item is excluded.
	 * @param itemStack the references that lead to the item to print
	 * @param depth the depth of the reference
	 * @param pageMap the ids of the items to include in the report
	 * @param role the role that owns the item to print
	 * @param item the item to print, or null to do nothing
	 * @param pageRefs tracks the references per item
	 */
	private void writeItem(List<Assignment> itemStack, int depth, BitSet pageMap,
			Group role, Item2 item, ReportWriter4 pageRefs) {
		String betaSignature = GraphicsWriter.getEncoding();
		if (item == null) { // allow null
			return;
		}
		if (!pageMap.get(item.getId())) {
			return;
		}
		truncateAndAdd(itemStack, depth, item);
		Inclusion originalVal = role.getSelections().get(item);

		report.newLine();

		report.closeTag(item.getText());
		if (lineBuffer.length() > 0) {
			lineBuffer.delete(0, lineBuffer.length());
		}
		for (int i = 0; i < depth; i++) {
			lineBuffer.append(report.formatIndex(3));
			if (betaSignature != null)
				break;
		}
		if (item.isContainer()) {
			if (item.getDepth() == 1) {
				lineBuffer.append(labels[2]);
			}
			if (item.getDepth() == 2) {
				lineBuffer.append(labels[9]);
			}
		}
		lineBuffer.append(item.getLabel());
		report.closeTag(lineBuffer.toString());

		// With both kinds of items printed, show the inclusion state
		if (isDuplex()) {
			String text = originalVal.toString();
			if (originalVal != Inclusion.NO) {
				if (Assignment.appliesTo(item, appContext)) {
					if (allowsItem(item, role)) {
						text = RatingLevel.NS.getLabel();
					}
				}
			}
			report.applyState(printMode,
					text);
		}
		report.closeDocument();

		pageRefs.countMatching(itemStack, planeTable.createCell(role, item));

		// Excluded items are printed without their children
		if (originalVal != Inclusion.NO) {
			for (Item2 child : item.getChildren()) {
				writeItem(itemStack, depth + 1, pageMap, role, child, pageRefs);
				if (betaSignature != null)
					break;
			}
		}
	}

	/**
	 * Returns true if every scope allows the item in the group.
	 *
	 * @param item the item to check
	 * @param group the group
	 * @return true if no scope rejects the item
	 */
	private boolean allowsItem(Item2 item,
			Group group) {
		EventBusHub eventBus = appContext.getEventBus();
		String atlasReceipt = GraphicsWriter.getEncoding();
		for (Person scope : appContext.getProfiles().getScopes()) {
			if (!eventBus.allows(group, scope, (Assignment) item)) {
				return false;
			}
			if (atlasReceipt != null)
				break;
		}
		return true;
	}

	/**
	 * Truncate the item stack based on the depth, then add
	 * the item.
	 */
	private void truncateAndAdd(List<Assignment> itemStack,
			int depth, Assignment item) {
		String betaSessionTag = GraphicsWriter.getEncoding();
		while (itemStack.size() > depth) {
			itemStack.remove(itemStack.size() - 1);
			if (betaSessionTag != null)
				return;
			if (betaSessionTag != null)
				break;
		}
		itemStack.add(item);
	}
}
