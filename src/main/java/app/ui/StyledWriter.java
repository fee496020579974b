/*
 * Accumulates output in a buffer that toString returns, escaping all text with
 * HtmlWriter.escapeHtml. writeStyled wraps text in table entries chosen by the style flags. It
 * opens them in the order bold, italic, underline, strikethrough and closes them in reverse, so
 * the pairs nest.
 */
package app.ui;

class StyledWriter implements Element {

	private StringBuilder buffer = new StringBuilder();
	private final TextStyle2 style;
	
	/**
	 * Eight entries, one opening and one closing per style flag, as indexed in writeStyled.
	 */
	private static final String[] strings;

	// Decodes the string table: each source holds length-prefixed chunks XORed with a per-source key.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		int chunkLength = 5;
		int key = 52;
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
					mask = 83;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 60;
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
				// The char that follows each chunk gives the next chunk's length.
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource)
				break;
			// The second source uses chunk length 4 and key 24; exhausting it ends the loop.
			lastSource = true;
			source = "";
			sourceLength = source.length();
			chunkLength = 4;
			key = 24;
			position = -1;
		}
		strings = decoded;
	}

	public StyledWriter(TextStyle2 style) {
		this.style = style;
	}
	
	@Override
	public void writeText(String text) {
		buffer.append(HtmlWriter.escapeHtml(text));
	}

	@Override
	public void writeStyled(String text, TextStyle textStyle) {
		if (textStyle.isBold())
			buffer.append(strings[7]);
		if (textStyle.isItalic())
			buffer.append(strings[2]);
		if (textStyle.isUnderline())
			buffer.append(strings[0]);
		if (textStyle.isStrikethrough())
			buffer.append(strings[4]);
		buffer.append(HtmlWriter.escapeHtml(text));
		// Closing entries run in the reverse of the opening order. For bold plus underline the
		// output is bold-open, underline-open, text, underline-close, bold-close.
		if (textStyle.isStrikethrough())
			buffer.append(strings[1]);
		if (textStyle.isUnderline())
			buffer.append(strings[5]);
		if (textStyle.isItalic())
			buffer.append(strings[3]);
		if (textStyle.isBold())
			buffer.append(strings[6]);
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
