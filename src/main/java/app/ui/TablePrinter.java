package app.ui;

import java.awt.Color;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Writes report output as RTF paragraphs, lists and tables to a stream.
 */
class TablePrinter {
	private static final int INDENT = 360;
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
		StringBuilder sb = new StringBuilder("{\\colortbl ;");
		for (Color c : colors) {
			sb.append("\\red").append(c.getRed())
				.append("\\green").append(c.getGreen())
				.append("\\blue").append(c.getBlue()).append(';');
		}
		sb.append('}');
		out.println(sb);
	}

	public void printText(String text) {
		out.println(text);
	}

	public void printEscaped(String text) {
		out.println("\\pard\\li" + (level * INDENT) + " " + escape(text) + "\\par");
	}

	public void printHeading(String text) {
		out.println("\\pard\\sb120\\sa60{\\b " + escape(text) + "}\\par");
	}

	public void printLabel(String text) {
		out.println("\\pard{\\i " + escape(text) + "}\\par");
	}

	public void printNote(String text) {
		out.println("\\pard\\li" + (level * INDENT) + "{\\fs16 " + escape(text) + "}\\par");
	}

	public void printWarning(String text) {
		out.println("\\pard\\li" + (level * INDENT) + "{\\b\\i " + escape(text) + "}\\par");
	}

	public void printSeparator() {
		out.println("\\pard\\par");
	}

	public void printEmptyLine() {
		out.println("\\line");
	}

	public void printPrefix() {
		out.print("\\pard\\li" + (level * INDENT) + " ");
	}

	public void printLineEnd() {
		out.println("\\par");
	}

	public void printRule() {
		out.println("\\pard\\brdrb\\brdrs\\brdrw10\\brsp20\\par");
	}

	public void printRows(int levelDelta) {
		level = Math.max(0, level + levelDelta);
	}

	public void beginSection() {
		out.println("{");
		depth++;
	}

	public void endSection() {
		if (depth > 0) {
			out.println("}");
			depth--;
		}
	}

	public void printEnd() {
		while (depth > 0)
			endSection();
		out.flush();
	}

	public void printIndexed(int indent, String text) {
		int left = (level + indent) * INDENT;
		out.println("\\pard\\fi-" + INDENT + "\\li" + left + "\\bullet\\tab " + escape(text) + "\\par");
	}

	public void printScaled(double fraction, String text) {
		int left = (int) Math.round((level + fraction) * INDENT);
		out.println("\\pard\\li" + left + " " + escape(text) + "\\par");
	}

	public void printComparison(int integral, int fractional, String label, String separator) {
		StringBuilder sb = new StringBuilder();
		sb.append(integral);
		if (fractional > 0)
			sb.append(separator).append(fractional);
		out.println("\\pard\\li" + (level * INDENT) + " " + escape(sb.toString()) + "\\tab " + escape(label) + "\\par");
	}

	public void printEntry(TypedValue entry) {
		StringBuilder sb = new StringBuilder("\\pard\\li" + (level * INDENT) + " ");
		appendStyled(sb, entry);
		if (entry.getChildren() != null) {
			for (TypedValue child : entry.getChildren())
				appendStyled(sb, child);
		}
		out.println(sb.append("\\par"));
	}

	public void printTable(List<TypedValue> rows) {
		for (TypedValue row : rows) {
			List<TypedValue> cells = row.getChildren();
			if (cells == null || cells.isEmpty()) {
				printEntry(row);
				continue;
			}
			beginRow(cells.size());
			for (TypedValue cell : cells) {
				StringBuilder sb = new StringBuilder("\\pard\\intbl ");
				appendStyled(sb, cell);
				out.println(sb.append("\\cell"));
			}
			out.println("\\row");
		}
	}

	public void printRowSection(CellGrid grid, List<String> cells) {
		beginRow(cells.size());
		for (String cell : cells)
			out.println("\\pard\\intbl{\\b " + escape(cell) + "}\\cell");
		out.println("\\row");
	}

	private void beginRow(int columns) {
		StringBuilder sb = new StringBuilder("\\trowd\\trgaph108");
		for (int i = 1; i <= columns; i++)
			sb.append("\\cellx").append(i * CELL_WIDTH);
		out.println(sb);
	}

	private void appendStyled(StringBuilder sb, TypedValue value) {
		String label = value.getLabel();
		if (label == null)
			return;
		int color = value.getColor() == null ? -1 : palette.indexOf(value.getColor());
		if (color < 0) {
			sb.append(escape(label)).append(' ');
		} else {
			sb.append("{\\cf").append(color + 1).append(' ').append(escape(label)).append("} ");
		}
	}

	static String escape(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '{' || c == '}') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\line ");
			} else if (c == '\t') {
				sb.append("\\tab ");
			} else if (c > 127) {
				sb.append("\\u").append((int) (short) c).append('?');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
