package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Stack;

public class HtmlWriter extends GraphicsWriter {

	private PrintWriter writer;
	private boolean underlined = false;

	public HtmlWriter(PrintWriter writer) {
		String encoding = getEncoding();
		this.levelStack = new Stack<>();
		this.limit = 200;
		this.inHeading = false;
		this.lastIndex = -1;
		this.pendingText = "";
		this.depth = 0;
		this.numbered = true;
		this.counters = new int[10];
		String[] lines = new String[]{strings[10], strings[74], strings[32], strings[81], strings[86], strings[79], "", strings[70], strings[99], strings[88], strings[82], strings[4], strings[95], "", strings[57], strings[42], strings[76], strings[72], strings[104], strings[111], "", strings[103], strings[42], strings[38], strings[72], strings[104], strings[111], "", strings[16], strings[42], strings[84], strings[72], strings[104], strings[111], "", strings[67], strings[42], strings[39], strings[72], strings[104], strings[111], "", strings[28], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[13], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[43], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[60], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[19], strings[42], strings[11], strings[72], strings[104], strings[111], "", strings[68], strings[42], strings[30], strings[72], strings[63], strings[111], "", strings[8], strings[42], strings[100], strings[72], strings[104], strings[111], "", strings[23], strings[42], strings[36], strings[72], strings[104], strings[111], "", strings[71], strings[42], strings[30], strings[72], strings[104], strings[111], "", strings[45], strings[42], strings[47], strings[72], strings[104], strings[111], "", strings[53], strings[42], strings[33], strings[72], strings[104], strings[111], "", strings[85], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[77], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[44], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[83], strings[42], strings[25], strings[72], strings[104], strings[111], "", strings[46]};
		this.templates = lines;
		this.writer = writer;
		if (encoding != null) {
			Messages2.verify(new Messages2[2]);
		}

	}

	@Override
	Element newElement() {
		return new StyledWriter(this.state);
	}

	private String[] templates;

	private static final String[] strings;
	private boolean inHeading;
	private int listLevel = -1;
	private final Stack<Integer> levelStack;
	private PaperSize currentLine;
	private int rowIndex;
	private int colIndex;
	private final int limit;
	private int lastIndex;
	private String pendingText;
	private int depth;
	private boolean numbered;
	private int[] counters;
	private String spaces;

	@Override
	public void showText(String title) {
		this.writer.println(strings[40]);
		String encoding = getEncoding();
		this.writer.println(strings[31]);
		this.writer.println(strings[48]);
		this.writer.println(strings[90]);
		this.writer.println(strings[49] + escapeHtml(title) + strings[59]);
		String[] lines = this.templates;
		int count = lines.length;

		String line;
		int index;
		for (index = 0; index < count; ++index) {
			line = lines[index];
			this.writer.println(line);
			if (encoding != null) {
				return;
			}

			if (encoding != null) {
				break;
			}
		}

		this.writer.println(strings[97]);
		this.writer.println("");
		this.writer.println(strings[18]);
	}

	static String escapeHtml(String text) {
		String encoding = getEncoding();
		if (text == null) {
			return "";
		} else {
			byte found = 0;
			char[] chars = text.toCharArray();
			int length = chars.length;

			char current = 0;
			scan: {
				for (int index = 0; index < length; ++index) {
					current = chars[index];
					if (encoding != null) {
						break scan;
					}

					if (current == 0 || current == 1 || current == '<' || current == '>' || current == '&') {
						found = 1;
						if (encoding == null) {
							break;
						}
					}
				}

				current = (char) found;
			}

			if (current == 0) {
				return text;
			} else {
				StringBuilder builder = new StringBuilder();
				int position = 0;

				for (char[] source = text.toCharArray(); position < source.length; ++position) {
					char character = source[position];
					if (character == 0) {
						builder.append(strings[54]);
						if (encoding == null) {
							continue;
						}
					}

					if (character == 1) {
						builder.append(strings[15]);
						if (encoding == null) {
							continue;
						}
					}

					if (character == '<') {
						builder.append(strings[2]);
						if (encoding == null) {
							continue;
						}
					}

					if (character == '>') {
						builder.append(strings[92]);
						if (encoding == null) {
							continue;
						}
					}

					if (character == '&') {
						builder.append(strings[89]);
						if (encoding == null) {
							continue;
						}
					}

					builder.append(character);
					if (encoding != null) {
						break;
					}
				}

				return builder.toString();
			}
		}
	}

	// Builds the string table from two encoded blocks at class load time.
	private static String[] decode(String[] target) {
		int count = decodeBlock(target, 0, "", '\u0007', 27);
		decodeBlock(target, count, "", '\u0003', 32);
		return target;
	}

	// Each chunk is prefixed by its length; the first chunk's length is passed in.
	private static int decodeBlock(String[] target, int count, String data, char firstLength, int key) {
		if (data.isEmpty()) return count;
		int length = data.length();
		char chunkLength = firstLength;
		int position = -1;

		while (true) {
			++position;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;

			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 60;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
				case 4:
				case 5:
					mask = 35;
					break;
				default:
					mask = 34;
				}

				chars[index] = (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);

			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= length) {
				return count;
			}

			chunkLength = data.charAt(position);
		}
	}

	@Override
	public void showTextLine(String text) {
		this.writer.println(strings[56] + escapeHtml(text) + strings[12]);
	}

	@Override
	public void setTitle(String title) {
		showTextLine(title);
	}

	@Override
	public void writeRaw(String text) {
		this.writer.println(strings[58] + escapeHtml(text) + strings[61]);
	}

	@Override
	public String formatIndex(int index) {
		if (this.spaces == null) {
			char[] chars = new char[20];
			Arrays.fill(chars, (char) 0);
			this.spaces = new String(chars);
		}

		switch (index) {
		case 0:
			return "";
		case 1:
			return "";
		case 2:
			return strings[102];
		case 3:
			return strings[35];
		case 4:
			return strings[52];
		default:
			return this.spaces.substring(0, index);
		}
	}

	@Override
	public void writeTagged(int level, String text) {
		String levelText = "" + level;
		String encoding = getEncoding();
		this.counters[level - 1]++;
		String number = "";
		numbering: {
			if (this.numbered) {
				for (int index = 0; index < level; ++index) {
					number = number + this.counters[index] + "";
					if (encoding != null) {
						break numbering;
					}
				}
			}

			this.writer.print(Messages2.format(strings[101], levelText, number, escapeHtml(text), levelText));
		}

		for (int index = level; index < this.counters.length; ++index) {
			this.counters[index] = 0;
			if (encoding != null) {
				break;
			}
		}

	}

	@Override
	public void writeTaggedEnd(int level, String text) {
		String levelText = strings[41] + level + "";
		this.writer.print(Messages2.format(strings[105], levelText, escapeHtml(text)));
	}

	@Override
	public String getContent() {
		return "";
	}

	@Override
	public void beginBlock() {
		this.underlined = false;
	}

	@Override
	public void endBlock() {
		this.underlined = true;
	}

	@Override
	public void setFont(String first, String second, String third) {
	}

	@Override
	public void setLink(String first, String second, String third) {
	}

	@Override
	public void moveBy(double amount) {
		TextStyle2 style = new TextStyle2(this.state);
		style.setBefore((int) Math.round(amount * 28.346456692913385));
		this.pushState(style);
	}

	@Override
	public void moveTo(double after, double before) {
		TextStyle2 style = new TextStyle2(this.state);
		style.setAfter((int) Math.round(after * 28.346456692913385));
		style.setBefore((int) Math.round(before * 28.346456692913385));
		this.pushState(style);
	}

	@Override
	public void endPath() {
		this.popState();
	}

	@Override
	public void setLineWidth(int level) {
		this.levelStack.push(this.listLevel);
		this.listLevel = level;
		this.writer.println(strings[91]);
	}

	@Override
	public void stroke() {
		String encoding = getEncoding();
		this.writer.println(strings[109]);
		if (this.levelStack.empty()) {
			this.listLevel = -1;
			if (encoding == null) {
				return;
			}
		}

		this.listLevel = this.levelStack.pop();
	}

	@Override
	public Element currentFont() {
		return this.newFont(this.state);
	}

	@Override
	public Element newFont(TextStyle2 style) {
		return new StyledWriter(style);
	}

	@Override
	public void setHeading(int columns) {
		this.currentLine = new PaperSize(0.0, 1, columns, "", "", "");
		this.setLevel(columns, 0.0);
	}

	@Override
	public void setLevel(int columns, double width) {
		this.currentLine = new PaperSize(width, 1, columns, "", "", "");
		this.inHeading = true;
		this.writer.println(strings[87]);
	}

	@Override
	public void newPage() {
		this.inHeading = false;
		this.writer.println(strings[108]);
	}

	@Override
	public void newLine() {
		this.writeSymbol();
	}

	@Override
	public void closeDocument() {
		this.writeSeparator();
	}

	@Override
	public void openTag(String text) {
		this.applyState(TextStyle2.LINE_BREAK, text);
	}

	@Override
	public void closeTag(String text) {
		this.applyState(TextStyle2.SPACE, text);
	}

	@Override
	public void applyState(TextStyle2 style, String text) {
		Element font = this.newFont(style);
		font.setText(text);
		this.useFont(font);
	}

	@Override
	public void useFont(Element font) {
		this.restoreFont(font);
	}

	@Override
	public void finish() {
		this.writer.println(strings[78]);
		this.writer.println(strings[51]);
	}

	@Override
	public void writeComment(String text) {
		this.writer.write(text);
	}

	@Override
	public void writeCaption(String text) {
		this.showTextLine(text);
	}

	@Override
	public void restoreFont(Element font) {
		String encoding = getEncoding();
		opening: {
			if (this.inHeading) {
				this.writer.print(strings[27]);
				if (encoding == null) {
					break opening;
				}
			}

			if (this.listLevel >= 0) {
				this.writer.print(strings[64]);
				if (encoding == null) {
					break opening;
				}
			}

			TextStyle2 style = font.getStyle();
			String attributes = "";
			if (style.getBefore() != 0) {
				if (attributes.length() == 0) {
					attributes = strings[94];
				}

				attributes = attributes + strings[62] + style.getBefore() + strings[6];
			}

			if (style.getAfter() != 0) {
				if (attributes.length() == 0) {
					attributes = strings[75];
				}

				attributes = attributes + strings[50] + style.getAfter() + strings[7];
			}

			if (this.underlined) {
				if (attributes.length() == 0) {
					attributes = strings[75];
				}

				attributes = attributes + strings[22];
				attributes = attributes + strings[21];
			}

			if (attributes.length() > 0) {
				attributes = attributes + "";
			}

			this.writer.println(strings[80] + attributes + "");
		}

		this.writer.print(font.toString());
		if (this.inHeading) {
			this.writer.println(strings[66]);
			if (encoding == null) {
				return;
			}
		}

		if (this.listLevel >= 0) {
			this.writer.println(strings[113]);
			if (encoding == null) {
				return;
			}
		}

		this.writer.println(strings[61]);
	}

	public void setCurrentLine(PaperSize line) {
		this.currentLine = line;
		String widthAttribute = strings[37] + line.points + strings[17];
		String borderAttribute = strings[34] + line.columnCount + "";
		this.writer.println(strings[65] + widthAttribute + " " + borderAttribute + "");
		this.rowIndex = 0;
		this.colIndex = 0;
	}

	public void writeSymbol() {
		String encoding = getEncoding();
		String alignment = strings[98];
		if (this.currentLine != null && this.currentLine.name.length() > 0) {
			int index = Math.min(this.rowIndex, this.currentLine.name.length() - 1);
			char code = this.currentLine.name.charAt(index);
			String attribute = strings[55];
			choice: {
				if (code == 't') {
					attribute = attribute + strings[110];
					if (encoding == null) {
						break choice;
					}
				}

				if (code == 'c') {
					attribute = attribute + strings[24];
					if (encoding == null) {
						break choice;
					}
				}

				if (code == 'b') {
					attribute = attribute + strings[96];
				}
			}

			alignment = attribute + "";
		}

		this.writer.println(strings[73] + alignment + "");
		++this.rowIndex;
		this.colIndex = 0;
	}

	public void writeSeparator() {
		this.writer.println(strings[1]);
	}

	public void writeDefaultGlyph() {
		this.writeGlyph((Color) null);
	}

	private void writeGlyph(Color color) {
		int index = Math.min(this.colIndex, this.currentLine.kind.length() - 1);
		String tag = this.glyphTag(this.currentLine.kind.charAt(index));
		String span = colorSpan(strings[107], color);
		this.writer.print(strings[26] + tag + span + "");
		++this.colIndex;
	}

	public void endGlyph() {
		this.writer.println(strings[69]);
	}

	public void writeDefaultFill() {
		this.writeFill((Color) null);
	}

	private void writeFill(Color color) {
		int index = Math.min(this.colIndex, this.currentLine.code.length() - 1);
		String tag = this.glyphTag(this.currentLine.code.charAt(index));
		String span = colorSpan(strings[107], color);
		this.writer.print(strings[112] + tag + span + "");
		++this.colIndex;
	}

	private void writeStyledFill(Color firstColor, Color secondColor) {
		int index = Math.min(this.colIndex, this.currentLine.code.length() - 1);
		String tag = this.glyphTag(this.currentLine.code.charAt(index));
		String firstSpan = colorSpan(strings[0], firstColor);
		String secondSpan = colorSpan(strings[3], secondColor);
		this.writer.print(strings[93] + tag + firstSpan + secondSpan + "");
		++this.colIndex;
	}

	private String glyphTag(char code) {
		String encoding = getEncoding();
		String tag = strings[5];
		choice: {
			if (code == 'l') {
				tag = tag + strings[20];
				if (encoding == null) {
					break choice;
				}
			}

			if (code == 'c') {
				tag = tag + strings[14];
				if (encoding == null) {
					break choice;
				}
			}

			if (code == 'r') {
				tag = tag + strings[106];
			}
		}

		return tag + "";
	}

	public static String colorSpan(String attribute, Color color) {
		if (color == null) {
			return "";
		} else {
			return Messages2.format(strings[29], attribute, color.getRGB() & 16777215);
		}
	}

	public void endFill() {
		this.writer.println(strings[9]);
	}

	public void writeGlyphText(String text) {
		this.writeDefaultGlyph();
		this.writer.print(escapeHtml(text));
		this.endGlyph();
	}

	public void writeFillText(String text) {
		this.writeDefaultFill();
		this.writer.print(escapeHtml(text));
		this.endFill();
	}

	public void writeStyledText(String text, Color firstColor, Color secondColor) {
		this.writeStyledFill(firstColor, secondColor);
		this.writer.print(escapeHtml(text));
		this.endFill();
	}

	static {
		strings = decode(new String[114]);
	}
}
