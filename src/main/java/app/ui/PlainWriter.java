/*
 * Accumulates output in a buffer that toString returns. Plain text goes through
 * LatexWriter.escapeLatex, and styled text is preceded by one table entry for each set style flag,
 * checked in the order bold, italic, underline, strikethrough.
 */
package app.ui;

class PlainWriter implements Element {

	private StringBuilder buffer = new StringBuilder();
	private final TextStyle2 style;
	
	/**
	 * Filled once by the static block below; writeStyled reads indices 0 to 3.
	 */
	private static final String[] strings;

	// Decodes the string table: each source holds length-prefixed chunks XORed with a per-source key.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 3;
		int key = 60;
		int position = -1;
		boolean lastSource = false;
		while (sourceLength > 0) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 58;
					break;
				case 2:
					mask = 13;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 118;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 19;
					break;
				}
				// Each char is XORed with the source key combined with a mask that repeats every
				// seven positions.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				// The char that follows each chunk is read as the next chunk's length.
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource)
				break;
			// When the first source runs out, the loop switches once to a second source with its
			// own chunk length and key; running out of that one ends the loop.
			lastSource = true;
			source = "";
			sourceLength = source.length();
			chunkLength = 3;
			key = 86;
			position = -1;
		}
		strings = decoded;
	}

	public PlainWriter(TextStyle2 style) {
		this.style = style;
	}
	
	@Override
	public void writeText(String text) {
		buffer.append(LatexWriter.escapeLatex(text));
	}

	@Override
	public void writeStyled(String text, TextStyle textStyle) {
		buffer.append("");
		boolean bold = textStyle.isBold();
		if (bold)
			buffer.append(strings[2]);
		if (textStyle.isItalic())
			buffer.append(strings[0]);
		if (textStyle.isUnderline())
			buffer.append(strings[1]);
		if (textStyle.isStrikethrough())
			buffer.append(strings[3]);
		// After the style markers, the text itself is escaped the same way as in writeText.
		buffer.append(LatexWriter.escapeLatex(text));
		buffer.append("");
	}

	@Override
	public TextStyle2 getStyle() {
		return style;
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
