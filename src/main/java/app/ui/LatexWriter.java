/*
 * Writes a document with headings and tables as text to a PrintWriter. showText writes the fixed
 * opening blocks in a set order, ending with header and footer text that setFont and setLink must
 * have stored beforehand. A table is opened by setLevel or setHeading and started by newLine;
 * cells then pass through openTag, closeTag or applyState into useFont and restoreFont, and
 * closeDocument pads any missing cells. Heading levels are pushed by setLineWidth and restored by
 * stroke, and restoreFont uses the current level to indent each cell. Style states pushed by
 * moveBy and moveTo are popped by endPath, and finish ends the output and closes the stream.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Stack;

/**
 * Writes a document with headings and tables to a stream. Text for cells is
 * written by PlainWriter elements (via newFont).
 */
public class LatexWriter extends GraphicsWriter {
	/** Output stream. */
	private PrintWriter out;

	/** Heading level that was set most recently. */
	private int level = -1;
	/** Stack for nested heading levels that were set earlier. */
	private final Stack<Integer> levelStack = new java.util.Stack<Integer>();
	/** Step for left indent per heading level. */
	private final int levelStep = 200;

	/** True if a table is open. */
	private boolean tableOpen = false;
	/** Number of rows that are expected. */
	private int rowCount = -1;
	/** Number of rows that have been written. */
	private int rowsWritten;
	/** Title of the current table or "". */
	private String caption = "";
	/** Requested table width. */
	private int tableWidth = 0;

	/** First part of the page header, escaped. */
	private String headerLine1 = "";
	/** Second part of the page header, escaped. */
	private String headerLine2 = "";
	/** Third part of the page header, escaped. */
	private String headerLine3 = "";

	/** First part of the page footer, escaped. */
	private String footerLine1 = "";
	/** Second part of the page footer, escaped. */
	private String footerLine2 = "";
	/** Third part of the page footer, escaped. */
	private String footerLine3 = "";

	/** String whose prefixes are returned by formatIndex. */
	private String indentSource = strings[79];

	/** Digits for hexadecimal numbers. */
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/** Predefined pairs of style strings. */
	private static final String tagPairs[][];

	/** Predefined pairs of strings for each heading level. */
	static final String[][] sectionTags;

	/**
	 * Creates a writer for the given stream.
	 * @param out stream for the written text.
	 */
	public LatexWriter(final PrintWriter out) {
		// Only stores the stream; nothing is written until showText or another output method is
		// called.
		this.out = out;
	}

	@Override
	public String formatIndex(final int charCount) {
		// Counts 0 to 4 map to fixed strings. Larger counts take a prefix of indentSource, so a
		// count longer than that string throws StringIndexOutOfBoundsException, and so does a
		// negative count, which also falls to the default branch.
		switch (charCount) {
		case 0:
			return "";
		case 1:
			return " ";
		case 2:
			return strings[147];
		case 3:
			return strings[171];
		case 4:
			return strings[57];
		default:
			return indentSource.substring(0, charCount);
		}
	}

	@Override
	public String getContent() {
		// Returns a single newline whatever has been written, because all output goes straight to
		// the stream.
		return "\n";
	}

	/**
	 * Escapes text unless it is already in the output format.
	 * @param text string to escape.
	 * @return the escaped text.
	 */
	private String escapeText(final String text) {
		// Null and empty input both give "", so the header and footer fields never hold null.
		if (text == null || text.length() == 0) {
			return "";
		}
		// Text that begins with strings[27] is passed through unchanged instead of being escaped.
		if (text.startsWith(strings[27])) {
			return text;
		}
		return escapeLatex(text);
	}

	@Override
	public void setFont(final String font, final String size, final String color) {
		// Despite its name, this stores the three escaped header parts. Only writeHeaderBlock
		// reads them, so they take effect only if set before showText.
		this.headerLine1 = escapeText(font);
		this.headerLine2 = escapeText(size);
		this.headerLine3 = escapeText(color);
	}

	@Override
	public void setLink(final String title, final String url, final String language) {
		// Stores the three escaped footer parts, which are read only by writeFooterBlock during
		// showText.
		this.footerLine1 = escapeText(title);
		this.footerLine2 = escapeText(url);
		this.footerLine3 = escapeText(language);
	}

	@Override
	public void showText(final String content) {
		// content is not used
		out.println(strings[10]);
		// The blocks are written one after another in this order, so reordering these calls
		// reorders the output.
		writePreamble();
		writeColorDefinitions();
		writeTagDefinitions();
		writeSectionDefinitions();
		writeMacros();
		writeHeaderBlock();
		writeFooterBlock();
	}

	@Override
	public void showTextLine(final String content) {
		// Escapes the content and wraps it with the opening string of tag pair 1.
		out.println(
				strings[146] + tagPairs[1][0] + " " + escapeLatex(content) + strings[2]);
	}

	@Override
	public void writeRaw(final String content) {
		// Same shape as showTextLine, but uses tag pair 2 and a different prefix.
		out.println(strings[31] + tagPairs[2][0] + " " + escapeLatex(content) + strings[2]);
	}

	@Override
	public void writeTagged(final int value, final String content) {
		// The value is shifted by 2 into tagPairs, which has 35 rows (indices 0 to 34), so value
		// must lie in -2..32. For example, value 3 prints index 5 with pair 5's opening string;
		// value 0 uses the same pair as writeRaw.
		int tagIndex = 2 + value;
		out.println(strings[49] + tagIndex + tagPairs[tagIndex][0] + " "
				+ escapeLatex(content) + strings[2]);
	}

	@Override
	public void writeTaggedEnd(final int value, final String content) {
		// Shifts by 24, so value must lie in -24..10 to stay inside tagPairs.
		int tagIndex = 24 + value;
		out.println(strings[54] + tagIndex + tagPairs[tagIndex][0] + " "
				+ escapeLatex(content) + strings[99]);
	}

	@Override
	public void beginBlock() {
		setState(TextStyle2.DEFAULT);
	}

	@Override
	public void endBlock() {
		setState(TextStyle2.TAB);
	}

	@Override
	public void moveBy(final double dx) {
		// Converts dx to integer units by scaling by 567 and rounding. For example, dx 1.5 gives
		// 850.5, which rounds to 851.
		final int indent = (int)Math.round(dx * 567);
		// The new style is built from the current state and pushed; a matching endPath pops it
		// again.
		final TextStyle2 style = new TextStyle2(state);
		style.setBefore(indent);
		pushState(style);
	}

	@Override
	public void moveTo(final double x, final double y) {
		// x is stored as the after value and y as the before value. For example, x 2.0 and y 0.5
		// give 1134 and 284 (283.5 rounded).
		final int indent = (int)Math.round(x * 567);
		final int jump = (int)Math.round(y * 567);
		final TextStyle2 style = new TextStyle2(state);
		style.setAfter(indent);
		style.setBefore(jump);
		pushState(style);
	}

	@Override
	public void endPath() {
		popState();
	}

	@Override
	public void setLineWidth(final int lineLevel) {
		// Saves the previous level so that stroke can restore it. restoreFont indexes sectionTags
		// with the level, so only -1 to 8 are usable.
		levelStack.push(Integer.valueOf(level));
		level = lineLevel;
	}

	@Override
	public void stroke() {
		// With nothing saved, stroke falls back to -1, meaning no heading prefix.
		if (levelStack.empty()) {
			level = -1;
		} else {
			level = levelStack.pop().intValue();
		}
	}

	@Override
	public Element currentFont() {
		return newFont(state);
	}

	@Override
	public Element newFont(final TextStyle2 style) {
		return new PlainWriter(style);
	}

	@Override
	public void setHeading(final int columns) {
		// Same as setLevel with width 0, so tableWidth becomes 0.
		setLevel(columns, 0);
	}

	@Override
	public void setLevel(final int columns, final double width) {
		// Opens a table with `columns` cells per row and resets the cell counter and caption.
		// Width is scaled like moveBy, so 10.0 gives 5670.
		tableOpen = true;
		rowCount = columns;
		rowsWritten = 0;
		caption = "";
		tableWidth = (int)Math.round(width * 567);
	}

	@Override
	public void setTitle(final String title) {
		// A null title is stored as "", which newLine treats as no caption.
		caption = title == null ? "" : title;
	}

	@Override
	public void newPage() {
		// Only clears the table state; nothing is written to the stream.
		tableOpen = false;
		rowCount = -1;
	}

	@Override
	public void newLine() {
		// Without an open table, a warning is logged and no row is started.
		if (!tableOpen) {
			MessageLog.logLine(LogLevel.WARNING, strings[192]);
			return;
		}
		// Resets the cell counter so that useFont and closeDocument count cells for this row only.
		rowsWritten = 0;
		out.print(strings[25]);
		if (caption.equals("")) {
			// With no caption, the width is written less 108. For example, setLevel(3, 10.0)
			// writes 5562.
			out.print(strings[66] + (tableWidth - 108));
		}
		if (caption.equals("")) {
			out.print(strings[178]);
		}
		if (caption.equals("")) {
			out.print(strings[35]);
		}
		out.print(strings[48]);
		out.print(strings[210]);
		out.print(strings[7]);
		out.print(strings[202]);
		out.print(strings[11]);
		out.print(strings[190]);
		out.print(strings[36]);
		out.print(strings[195]);
		out.print(strings[51]);
		out.print(strings[81]);
		out.print(strings[64]);
		out.print(strings[162]);
		// Writes one cell boundary per column at multiples of 500; three columns give 500, 1000
		// and 1500.
		for (int n = 0; n < rowCount; n++) {
			out.print(strings[198]);
			out.print(strings[139]);
			out.print(strings[142]);
			out.print(strings[126]);
			out.print(strings[122] + 500 * (n + 1));
		}
	}

	@Override
	public void closeDocument() {
		// Calling this without an open table logs an error and writes nothing.
		if (!tableOpen) {
			MessageLog.logLine(LogLevel.ERROR, strings[38]);
			return;
		}
		if (rowsWritten < rowCount) {
			MessageLog.logFormatted(LogLevel.INFO, strings[136], rowCount, rowsWritten);
		}
		// Pads the row with empty cells. Each closeTag reaches useFont, which increments
		// rowsWritten while the table is open, so the loop ends. For example, rowCount 4 with 2
		// written adds two cells.
		while (rowsWritten < rowCount) {
			closeTag("");
		}
		// tableOpen is left true here; only newPage clears it.
		out.println(strings[8]);
	}

	@Override
	public void openTag(final String content) {
		// openTag and closeTag differ only in the style they pass: LINE_BREAK or SPACE.
		applyState(TextStyle2.LINE_BREAK, content);
	}

	@Override
	public void closeTag(final String content) {
		applyState(TextStyle2.SPACE, content);
	}

	@Override
	public void applyState(final TextStyle2 style, final String content) {
		// Builds a text element for the style, fills it with the content, then counts and writes
		// it through useFont.
		final Element textElem = newFont(style);
		textElem.writeText(content);
		useFont(textElem);
	}

	@Override
	public void useFont(final Element textElem) {
		// A cell outside an open table is logged and dropped.
		if (!tableOpen) {
			MessageLog.logLine(LogLevel.INFO, strings[68]);
			return;
		}
		// The count rises before the check, so surplus cells are dropped but still counted. For
		// example, with rowCount 2, the third cell makes rowsWritten 3 and is not written.
		rowsWritten++;
		if (rowsWritten > rowCount) {
			MessageLog
					.logFormatted(LogLevel.INFO, strings[29], rowCount, rowsWritten);
			return;
		}
		restoreFont(textElem);
	}

	@Override
	public void finish() {
		// Writes the closing brace and closes the stream; any later write goes to a closed writer.
		out.println('}');
		out.close();
	}

	@Override
	public void writeComment(final String comment) {
		// Written as given, with no escaping and no newline.
		out.print(comment);
	}

	@Override
	public void writeCaption(final String caption) {
		showTextLine(caption);
	}

	@Override
	public void restoreFont(final Element textElem) {
		// For heading level 2, the indent is (2 + 1) * 200 = 600, the same value
		// writeSectionDefinitions writes for that level.
		if (level >= 0) {
			String[] tag = sectionTags[level];
			out.print(strings[104] + tag[0] + tag[1] + strings[16]);
			final int indent = (level + 1) * levelStep;
			out.print(strings[185]);
			// Extra table markup is added only while a table is open; otherwise the cell is
			// written as a plain paragraph.
			if (tableOpen) {
				out.print(strings[183]);
			}
			writeStyleAttributes(textElem.getStyle());
			out.print(strings[41]);
			out.print(strings[124] + indent);
			out.print(strings[23] + indent + strings[115] + level + " ");
		} else {
			out.print(strings[172]);
			if (tableOpen) {
				out.print(strings[127]);
			}
			writeStyleAttributes(textElem.getStyle());
		}
		out.print(textElem.toString());
		if (tableOpen) {
			out.println(strings[110]);
		} else {
			out.println(strings[2]);
		}
	}

	/**
	 * Writes attributes for a block of text.
	 * @param style attributes to write.
	 */
	private void writeStyleAttributes(final TextStyle2 style) {
		// Writes the numeric layout values first. At most one alignment string follows, for marker
		// 'l', 'c' or 'r'; any other marker adds nothing.
		out.print(strings[93] + style.getIndent());
		out.print(strings[20] + style.getBefore());
		out.print(strings[176] + style.getAfter());
		out.print(strings[156] + style.getInside());
		out.print(strings[188] + style.getDepth());
		out.print(strings[53] + style.getWidth());
		if (style.getMarker() == 'l') {
			out.print(strings[165]);
		}
		if (style.getMarker() == 'c') {
			out.print(strings[100]);
		}
		if (style.getMarker() == 'r') {
			out.print(strings[14]);
		}
		TextStyle textStyle = style.getAspect();
		out.print(strings[174] + textStyle.getFamily());
		out.print(strings[3] + textStyle.getSize());
		if (textStyle.isBold()) {
			out.print(strings[74]);
		}
		if (textStyle.isItalic()) {
			out.print(strings[4]);
		}
		out.print(" ");
	}

	/**
	 * Escapes special characters in a string.
	 * @param content string to escape.
	 * @return escaped, checked text.
	 */
	public static String escapeLatex(final String content) {
		// The first pass only looks for a character that needs escaping. If none is found, the
		// input string itself is returned and no builder is created.
		if (content == null || content.length() == 0) {
			return "";
		}

		// Is there anything that needs escaping?
		boolean mustEscape = false;
		for (int index = 0; index < content.length(); index++) {
			char ch = content.charAt(index); // char is 16-bit unsigned
			// Control characters, braces, backslash and anything above 0x7f all trigger the
			// escaping pass.
			if (ch < 0x20 || ch == '{' || ch == '}' || ch == '\\' || 0x7f < ch
					|| ch > 0xFF) {
				mustEscape = true;
				break;
			}
		}
		// No escaping needed
		if (!mustEscape) {
			return content;
		}

		// String needs escaping
		StringBuilder buffer = new StringBuilder();
		for (int index = 0; index < content.length(); index++) {
			char ch = content.charAt(index);
			// char is always positive
			if (0x7f < ch) {
				// Characters above 0x7f are formatted with their numeric code; for example, 'é' is
				// passed as 233.
				buffer.append(Messages2.format(strings[189], (int)ch));
			} else if (ch == '\\') {
				buffer.append(strings[61]);
			} else if (ch == '{') {
				buffer.append(strings[67]);
			} else if (ch == '}') {
				buffer.append(strings[201]);
			} else if (ch == '\n') {
				buffer.append(strings[160]);
			} else if (ch == '\t') {
				buffer.append(strings[76]);
			} else if (ch < 0x20 || 0x7f < ch) {
				// Other control characters, that is, those besides newline and tab, get a prefix
				// plus two lowercase hex digits. For example, 0x1B becomes '1' followed by 'b'.
				buffer.append(strings[119]);
				buffer.append(hexDigits[(ch >>> 4) & 15]);
				buffer.append(hexDigits[ch & 15]);
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/** Writes the start of the document. */
	private void writePreamble() {
		out.print(strings[15]);
		out.print(strings[101]);
		out.print(strings[133]);
		out.print(strings[175]);
		out.print(strings[169]);
		out.print(strings[19]);
		out.println("");
	}

	/** Writes the color table. */
	private void writeColorDefinitions() {
		out.print(strings[120]);
		// Writes one color entry per CellSpec constant, in declaration order, each as red, green
		// and blue components.
		for (CellSpec cs : CellSpec.values()) {
			Color color = cs.color;
			out.printf(strings[6], color.getRed(), color.getGreen(), color.getBlue());
		}
		out.println("");
	}

	/** Writes definitions for the predefined style pairs. */
	private void writeTagDefinitions() {
		out.print(strings[37]);
		// Each pair is defined under its index n, the same number that writeTagged and
		// writeTaggedEnd print when using a pair.
		for (int n = 0; n < tagPairs.length; n++) {
			out.print(
					strings[140] + n + tagPairs[n][0] + tagPairs[n][1] + "");
		}
		out.println("");
	}

	/** Writes definitions for the heading levels. */
	private void writeSectionDefinitions() {
		out.print(strings[77]);
		out.print(strings[158]);
		out.print(strings[170]);
		out.print(strings[130]);
		out.print(strings[153]);
		out.print(strings[92]);
		out.print(strings[44]);
		out.print(strings[200]);
		out.print(strings[193]);
		out.print(strings[143]);
		out.print(strings[12]);
		out.print(strings[145]);
		out.print(strings[113]);
		// The nine levels match the nine rows of sectionTags. Each indent is (n + 1) * 200, so
		// level 0 gets 200 and level 8 gets 1800.
		for (int n = 0; n < 9; n++) {
			out.print(strings[56]);
			out.print(strings[63]);
			out.print(strings[209] + n);
			out.print(strings[137] + sectionTags[n][0] + sectionTags[n][1] + strings[116]);
			out.print(strings[187]);
			out.print(sectionTags[n][0] + strings[40]);
			int value = (n + 1) * levelStep;
			out.print(strings[184] + value + strings[107] + value + "");
		}
		out.print(strings[75]);
		out.print(strings[186]);
		out.print("");
		out.print(strings[123]);
		out.print(strings[58]);
		out.print(strings[121]);
		out.print("");
	}

	/** Writes further fixed definitions. */
	private void writeMacros() {
		out.print(strings[194]);
		out.print(strings[111]);
		out.print(strings[91]);
		out.print(strings[118]);
		out.print(strings[88]);
		out.print(strings[155]);
		out.print(strings[65]);
		out.print(strings[94]);
		out.print(strings[86]);
		out.print(strings[204]);
		out.print(strings[131]);
		out.print(strings[180]);
		out.print(strings[203]);
	}

	/** Writes text that will be in the header. */
	private void writeHeaderBlock() {
		out.print(strings[30]);
		// The header uses tag pair 14 and the stored header parts.
		out.print(strings[206] + tagPairs[14][0]);
		out.print(strings[102]);
		out.print("" + headerLine1 + "");
		out.print(strings[18] + headerLine2 + "");
		out.print(strings[84] + headerLine3 + "");
		out.print(strings[32]);
	}

	/** Writes text that will be in the footer. */
	private void writeFooterBlock() {
		out.print(strings[182]);
		// The footer uses tag pair 15 and the stored footer parts.
		out.print(strings[39] + tagPairs[15][0]);
		out.print(strings[128]);
		out.print("" + footerLine1 + "");
		out.print(strings[84] + footerLine2 + "");
		out.print(strings[84] + footerLine3 + "");
		out.print(strings[5]);
	}

	// Decoded string constants used in this file
	private static final String[] strings = new String[211];

	@Override
	Element newElement() {
		// Builds an element from the current state, as currentFont does.
		return new PlainWriter(state);
	}

	static {
		// Decode the string constants: each chunk is XOR-ed with a key and a
		// repeating mask; the character after a chunk gives the next chunk's length.
		final int[] masks = { 82, 84, 103, 38, 47, 77, 20 };
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 18;
		int index = -1;
		int key = 85;
		boolean lastPart = false;
		while (dataLength > 0) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int j = 0;
			do {
				chars[j] = (char)(chars[j] ^ (key ^ masks[j % 7]));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 28;
			index = -1;
			key = 28;
			lastPart = true;
		}

		// Row order matters. Row 1 is used by showTextLine, row 2 by writeRaw, rows 2 onward by
		// writeTagged, rows 24 onward by writeTaggedEnd, and rows 14 and 15 by the header and
		// footer.
		tagPairs = new String[][] { new String[] {strings[80], strings[21]},
			new String[] {strings[151], strings[55]},
			new String[] {strings[138], strings[144]}, new String[] {strings[9], strings[149]},
			new String[] {strings[42], strings[105]}, new String[] {strings[96], strings[13]},
			new String[] {strings[22], strings[163]},
			new String[] {strings[135], strings[70]},
			new String[] {strings[207], strings[34]}, new String[] {strings[1], strings[28]},
			new String[] {strings[134], strings[0]},
			new String[] {strings[62], strings[141]},
			new String[] {strings[17], strings[166]}, new String[] {strings[45], strings[199]},
			new String[] {strings[132], strings[167]},
			new String[] {strings[72], strings[26]}, new String[] {strings[159], strings[164]},
			new String[] {strings[117], strings[50]},
			new String[] {strings[154], strings[95]},
			new String[] {strings[90], strings[197]}, new String[] {strings[43], strings[191]},
			new String[] {strings[196], strings[24]},
			new String[] {strings[181], strings[109]},
			new String[] {strings[85], strings[125]}, new String[] {strings[106], strings[97]},
			new String[] {strings[89], strings[82]}, new String[] {strings[150], strings[46]},
			new String[] {strings[112], strings[47]},
			new String[] {strings[33], strings[157]}, new String[] {strings[71], strings[59]},
			new String[] {strings[69], strings[73]}, new String[] {strings[205], strings[78]},
			new String[] {strings[87], strings[98]}, new String[] {strings[87], strings[161]},
			new String[] {strings[83], strings[114]} };

		// Holds one row per heading level 0 to 8; rows 6 to 8 reuse the same entries as rows 3 to
		// 5.
		sectionTags = new String[][] {
				new String[] {strings[208], strings[152]},
				new String[] {strings[52], strings[177]},
				new String[] {strings[60], strings[148]},
				new String[] {strings[179], strings[129]},
				new String[] {strings[173], strings[108]},
				new String[] {strings[103], strings[168]},
				new String[] {strings[179], strings[129]},
				new String[] {strings[173], strings[108]},
				new String[] {strings[103], strings[168]} };
	}

}
