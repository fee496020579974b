/*
 * Writes report markup to a stream and keeps two counters. depth counts open sections, which
 * endSection closes one at a time and printEnd closes all at once. level is the indent step that
 * the indented writers multiply by INDENT. Text passes through LatexWriter.escapeLatex before it
 * is written, and styled entries refer to colours by their place in the palette set by setPalette.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Writes report output as paragraphs, lists and tables to a stream.
 */
class TablePrinter {
	/**
	 * Indent step per level: level 2 gives 720.
	 */
	private static final int INDENT = 360;
	/**
	 * Width added per table column; beginRow writes running totals, so three columns give 2400,
	 * 4800 and 7200.
	 */
	private static final int CELL_WIDTH = 2400;

	private final PrintStream out;
	private final List<Color> palette = new ArrayList<Color>();
	private int depth;
	private int level;

	public TablePrinter(PrintStream out) {
		this.out = out;
	}

	public void setPalette(List<Color> colors) {
		palette.clear();
		palette.addAll(colors);
		StringBuilder sb = new StringBuilder("");
		for (Color c : colors) {
			sb.append("").append(c.getRed())
				.append("").append(c.getGreen())
				.append("").append(c.getBlue()).append("");
		}
		sb.append("");
		out.println(sb);
	}

	public void printText(String text) {
		out.println(text);
	}

	public void printEscaped(String text) {
		out.println("" + (level * INDENT) + " " + escape(text) + "");
	}

	public void printHeading(String text) {
		out.println("" + escape(text) + "");
	}

	public void printLabel(String text) {
		out.println("" + escape(text) + "");
	}

	public void printNote(String text) {
		out.println("" + (level * INDENT) + "" + escape(text) + "");
	}

	public void printWarning(String text) {
		out.println("" + (level * INDENT) + "" + escape(text) + "");
	}

	public void printSeparator() {
		out.println("");
	}

	public void printEmptyLine() {
		out.println("");
	}

	public void printPrefix() {
		out.print("" + (level * INDENT) + " ");
	}

	public void printLineEnd() {
		out.println("");
	}

	public void printRule() {
		out.println("");
	}

	public void printRows(int levelDelta) {
		// Level never goes below zero: at level 1 a delta of -3 gives 0, not -2.
		level = Math.max(0, level + levelDelta);
	}

	public void beginSection() {
		out.println("");
		depth++;
	}

	public void endSection() {
		// A call with no open section writes nothing.
		if (depth > 0) {
			out.println("");
			depth--;
		}
	}

	public void printEnd() {
		while (depth > 0)
			endSection();
		out.flush();
	}

	public void printIndexed(int indent, String text) {
		// The extra indent adds whole steps: level 1 and indent 2 give 3 * 360 = 1080.
		int left = (level + indent) * INDENT;
		out.println("" + INDENT + "" + left + "" + escape(text) + "");
	}

	public void printScaled(double fraction, String text) {
		// Fractional steps are rounded: level 1 and fraction 0.5 give 540.
		int left = (int) Math.round((level + fraction) * INDENT);
		out.println("" + left + " " + escape(text) + "");
	}

	public void printComparison(int integral, int fractional, String label, String separator) {
		StringBuilder sb = new StringBuilder();
		sb.append(integral);
		// The fraction is shown only when it is positive: 3, 25 and "," give "3,25", while 3 and 0
		// give "3".
		if (fractional > 0)
			sb.append(separator).append(fractional);
		out.println("" + (level * INDENT) + " " + escape(sb.toString()) + "" + escape(label) + "");
	}

	public void printEntry(TypedValue entry) {
		StringBuilder sb = new StringBuilder("" + (level * INDENT) + " ");
		appendStyled(sb, entry);
		if (entry.getChildren() != null) {
			for (TypedValue child : entry.getChildren())
				appendStyled(sb, child);
		}
		out.println(sb.append(""));
	}

	public void printTable(List<TypedValue> rows) {
		for (TypedValue row : rows) {
			List<TypedValue> cells = row.getChildren();
			// A row without cells is written as a single indented entry instead of a table row.
			if (cells == null || cells.isEmpty()) {
				printEntry(row);
				continue;
			}
			beginRow(cells.size());
			for (TypedValue cell : cells) {
				StringBuilder sb = new StringBuilder("");
				appendStyled(sb, cell);
				out.println(sb.append(""));
			}
			out.println("");
		}
	}

	public void printRowSection(CellGrid grid, List<String> cells) {
		beginRow(cells.size());
		for (String cell : cells)
			out.println("" + escape(cell) + "");
		out.println("");
	}

	private void beginRow(int columns) {
		StringBuilder sb = new StringBuilder("");
		for (int i = 1; i <= columns; i++)
			sb.append("").append(i * CELL_WIDTH);
		out.println(sb);
	}

	private void appendStyled(StringBuilder sb, TypedValue value) {
		String label = value.getLabel();
		if (label == null)
			return;
		// A colour missing from the palette, or no colour at all, leaves the label plain; a colour
		// that is found is written as its 1-based palette position, so the first palette colour is
		// 1.
		int color = value.getColor() == null ? -1 : palette.indexOf(value.getColor());
		if (color < 0) {
			sb.append(escape(label)).append(' ');
		} else {
			sb.append("").append(color + 1).append(' ').append(escape(label)).append("");
		}
	}

	static String escape(String text) {
		return LatexWriter.escapeLatex(text);
	}
}
