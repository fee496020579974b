package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.Iterator;

public class SheetExporter extends AbstractReport {

	private final ValuationCache2 source;
	private final int scale;
	private final int margin;

	private SourceDetailWriter tableLayout;
	private ClassDetailWriter summary;

	/**
	 * Asks for the export settings and writes the report to the chosen output.
	 */
	public SheetExporter(Session session, GraphicsConfiguration win) {
		super(session, labels[0]);
		scale = session.getPluginHost().getScale();
		margin = session.getPluginHost().getMargin();
		source = session.getReports();
		if (isPlusCheck()) return;
		PrintWriter writer = null;
		try {
			EnumSet<ReportOption> options = EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS);
			if (!Edition.isPlus()) {
				options.add(ReportOption.ASK_DIMENSIONS);
			}
			final OptionsPanel settings = openSettings(options, win);
			if (settings == null) return;
			writer = createWriter(settings, win);
			if (writer == null) return;
			out = createGraphicsWriter(settings, writer);
			if (out == null) return;
			formatter = new Formatter(session, settings, config);
			tableLayout = new SourceDetailWriter(out, session, project);
			summary = new ClassDetailWriter(out, session, project);
			export();
			writeFooter();
		} catch (Exception e) {
			Dialogs.showException(parent, e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Writes the whole report to the current output.
	 */
	public void export() {
		source.refreshEntries();
		writeTitle();
		writeSummary();
		if (!Edition.isPlus()) {
			writeLevel(1);
		}
		tableLayout.writeSourceList(1);
		summary.writeClassList(1);
		summary.writeClassFlags(2);
		writeColumns();
		writeRows();
		out.finish();
	}

	// //////////////////////////////////////////////////////////////////////
	// Table layout helpers
	// //////////////////////////////////////////////////////////////////////

	private void writeColumns() {
		out.writeTagged(1, formatter.format(labels[1]));
		Iterator<ProjectNode> it = project.getFilteredItems().iterator();
		while (it.hasNext()) {
			ProjectNode dimension = it.next();
			writeColumn(dimension);
		}
	}

	private void writeColumn(ProjectNode dimension) {
		out.writeTagged(2, dimension.toString());
		if (isColumnEmpty(dimension)) {
			return;
		}
		int valNum = 0;
		if (Edition.isPlus()) {
			valNum = 3;
		} else {
			valNum = 2 + project.getSections().size();
		}
		out.setHeading(valNum);
		out.newLine();
		out.openTag(Messages2.getMessage(labels[2]));
		out.openTag(Scale2.unitSymbol(margin));
		if (Edition.isPlus()) {
			out.applyState(cellStyle, Messages2.getMessage(labels[4]));
		} else {
			Iterator<ResourceKey> it = project.getSections().iterator();
			while (it.hasNext()) {
				ResourceKey col = it.next();
				out.applyState(cellStyle, col.getDisplayText());
			}
		}
		out.closeDocument();
		// Pass 1: write the values
		boolean wroteData = false;
		Iterator<Category3> labelIt = context.getLabels().iterator();
		while (labelIt.hasNext()) {
			Category3 levelCode = labelIt.next();
			wroteData |= writeValue(dimension, levelCode);
		}
		out.newPage();
		// Pass 2: write the notes
		if (wroteData) {
			Iterator<Category3> noteIt = context.getLabels().iterator();
			while (noteIt.hasNext()) {
				Category3 innerCode = noteIt.next();
				writeNote(innerCode.getName(), dimension, innerCode);
			}
		}
	}

	private boolean writeValue(ProjectNode dimension, Category3 code) {
		if (!hasData(dimension, code)) {
			return false;
		}
		out.newLine();
		out.closeTag(code.getName());
		Scale2 subtotal = source.getAmount(dimension, code);
		out.applyState(cellStyle, subtotal.format(margin));
		Adjustment entry = source.findEntry(dimension, code);
		if (Edition.isPlus()) {
			Item3 columnTotal = source.aggregate(dimension);
			out.applyState(cellStyle, columnTotal.getAttributes());
		} else {
			Iterator<ResourceKey> it = project.getSections().iterator();
			while (it.hasNext()) {
				ResourceKey col = it.next();
				if (entry == null) {
					out.applyState(cellStyle, "");
				} else {
					TypeRef value = entry.valueFor(col);
					if (Adjustment.isBlank(value)) {
						out.applyState(cellStyle, "");
					} else {
						out.applyState(cellStyle, Adjustment.format(value, scale));
					}
				}
			}
		}
		out.closeDocument();
		if (entry == null) return false;
		String note = entry.getNote();
		return note != null && note.length() > 0;
	}

	private void writeRows() {
		out.writeTagged(1, formatter.format(labels[6]));
		Iterator<Category3> it = context.getLabels().iterator();
		while (it.hasNext()) {
			Category3 code = it.next();
			writeRow(code);
		}
	}

	private void writeRow(Category3 code) {
		if (isRowEmpty(code)) {
			return;
		}
		out.writeTagged(2, code.getName());
		int valNum = 0;
		if (Edition.isPlus()) {
			valNum = 3;
		} else {
			valNum = 2 + project.getSections().size();
		}
		out.setHeading(valNum);
		out.newLine();
		out.openTag(Messages2.getMessage(labels[5]));
		out.openTag(Scale2.unitSymbol(margin));
		if (Edition.isPlus()) {
			out.applyState(cellStyle, Messages2.getMessage(labels[3]));
		} else {
			Iterator<ResourceKey> it = project.getSections().iterator();
			while (it.hasNext()) {
				ResourceKey col = it.next();
				out.applyState(cellStyle, col.getDisplayText());
			}
		}
		out.closeDocument();
		// Pass 1: write the values
		boolean wroteData = false;
		Iterator<ProjectNode> nodeIt = project.getFilteredItems().iterator();
		while (nodeIt.hasNext()) {
			ProjectNode levelCode = nodeIt.next();
			wroteData |= writeCellValue(levelCode, code);
		}
		out.newPage();
		// Pass 2: write the notes
		if (wroteData) {
			Iterator<ProjectNode> noteIt = project.getFilteredItems().iterator();
			while (noteIt.hasNext()) {
				ProjectNode innerCode = noteIt.next();
				writeNote(innerCode.toString(), innerCode, code);
			}
		}
	}

	private boolean writeCellValue(ProjectNode dimension, Category3 code) {
		if (!hasData(dimension, code)) {
			return false;
		}
		out.newLine();
		out.closeTag(dimension.toString());
		Scale2 subtotal = source.getAmount(dimension, code);
		out.applyState(cellStyle, subtotal.format(margin));
		Adjustment entry = source.findEntry(dimension, code);
		if (Edition.isPlus()) {
			Item3 columnTotal = source.aggregate(dimension);
			out.applyState(cellStyle, columnTotal.getAttributes());
		} else {
			Iterator<ResourceKey> it = project.getSections().iterator();
			while (it.hasNext()) {
				ResourceKey col = it.next();
				if (entry == null) {
					out.applyState(cellStyle, "");
				} else {
					TypeRef value = entry.valueFor(col);
					if (Adjustment.isBlank(value)) {
						out.applyState(cellStyle, "");
					} else {
						out.applyState(cellStyle, Adjustment.format(value, scale));
					}
				}
			}
		}
		out.closeDocument();
		if (entry == null) return false;
		String note = entry.getNote();
		return note != null && note.length() > 0;
	}

	private boolean isColumnEmpty(ProjectNode dimension) {
		boolean data;
		Iterator<Category3> it = context.getLabels().iterator();
		while (it.hasNext()) {
			Category3 code = it.next();
			data = hasData(dimension, code);
			if (data) {
				return false;
			}
		}
		return true;
	}

	private boolean isRowEmpty(Category3 code) {
		boolean data;
		Iterator<ProjectNode> it = project.getFilteredItems().iterator();
		while (it.hasNext()) {
			ProjectNode dimension = it.next();
			data = hasData(dimension, code);
			if (data) {
				return false;
			}
		}
		return true;
	}

	private boolean hasData(ProjectNode dimension, Category3 code) {
		return source.findEntry(dimension, code) != null;
	}

	private void writeNote(String label, ProjectNode dimension, Category3 code) {
		Adjustment entry = source.findEntry(dimension, code);
		if (entry == null) {
			return;
		}
		String note = entry.getNote();
		if (note == null || note.length() == 0) {
			return;
		}
		out.writeTagged(3, label);
		TextBlockHelper.drawLines(out, 1.0, note);
	}

	private static final String[] labels;
	// Decodes the label table from its packed form.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String[] blobs = { "", "" };
		char[] firstChunks = { '\u0007', '\u0005' };
		int[] keys = { 81, 32 };
		for (int part = 0; part < blobs.length; ++part) {
			String text = blobs[part];
			int length = text.length();
			char chunk = firstChunks[part];
			int pos = -1;
			while (length > 0) {
				pos++;
				char[] array = text.substring(pos, pos + chunk).toCharArray();
				for (int N = array.length, n = 0; n < N; ++n) {
					int mask;
					switch (n % 7) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 124;
						break;
					case 4:
						mask = 104;
						break;
					case 5:
						mask = 109;
						break;
					default:
						mask = 54;
						break;
					}
					array[n] ^= keys[part] ^ mask;
				}
				decoded[count++] = new String(array).intern();
				pos += chunk;
				if (pos >= length) {
					break;
				}
				chunk = text.charAt(pos);
			}
		}
		labels = decoded;
	}
}
