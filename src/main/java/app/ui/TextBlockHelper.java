/*
 * Static helpers that lay text out through a GraphicsWriter: split text drawn part by part, and a
 * numbered listing of an IdTable's labels. drawItems uses HtmlWriter-specific calls when given
 * one, and otherwise draws the listing with generic writer calls between ending and beginning a
 * block. Separators and message formats come from the static string table built at class load.
 */
package app.ui;

public class TextBlockHelper {

    private static final String[] TEXTS;

    /**
     * Null or empty text draws nothing. String.split treats the separator as a regular expression
     * and drops trailing empty parts, and empty parts left between adjacent separators are
     * skipped. So a text that splits into "a", "", "b" draws two parts, each moved by scale first.
     */
    public static void drawLines(GraphicsWriter writer, double scale,
            String text) {
        String encoding = GraphicsWriter.getEncoding();
        if (text == null || text.length() == 0)
            return;
        String[] parts;
        int length;
        // A null separator draws the whole text as one part.
        for (int count = (parts = TEXTS[3] == null ? new String[] { text } : text.split(TEXTS[3])).length, index = 0; index < count;) {
            String part = parts[index];
            length = part.length();
            if (length > 0)
                writer.showScaledText(scale, part);
            if (encoding != null)
                break;
            index++;
        }
    }

    /**
     * Rows are numbered from 1 and each label is fetched by that number, so a table of size 3
     * gives rows 1, 2 and 3; an empty table writes nothing.
     */
    static void drawItems(GraphicsWriter writer, IdTable table) {
        String encoding = GraphicsWriter.getEncoding();
        if (table.size() == 0)
            return;
        // With no encoding set, an HtmlWriter gets its rows, each closed by closeDocument, and the
        // method returns after newPage, skipping the generic listing.
        if (writer instanceof HtmlWriter) {
            HtmlWriter htmlWriter = (HtmlWriter) writer;
            PaperSize paperSize = new PaperSize(1.0D, 0, 2, "", TEXTS[0], TEXTS[5]);
            htmlWriter.setCurrentLine(paperSize);
            int i = 0;
            while (true) {
                if (i < table.size()) {
                    int number = i + 1;
                    String label = table.getLabel(number);
                    htmlWriter.writeSymbol();
                    htmlWriter.writeGlyphText(Messages2.format(TEXTS[2], number));
                    htmlWriter.writeFillText(label);
                    htmlWriter.closeDocument();
                    i++;
                    if (encoding == null)
                        continue;
                } else {
                    htmlWriter.setCurrentLine(paperSize);
                    htmlWriter.newPage();
                    if (encoding == null)
                        return;
                }
                break;
            }
        }
        // The current block is ended before the listing and begun again after it, with pending
        // output flushed on both sides.
        writer.endBlock();
        writer.flushPending();
        writer.moveTo(-1.0D, 2.0D);
        int i = 0;
        while (true) {
            if (i < table.size()) {
                int number = i + 1;
                String label = table.getLabel(number);
                String line = Messages2.format(TEXTS[4], number, label);
                writer.showLabel(line);
                i++;
                if (encoding != null)
                    break;
                continue;
            }
            writer.endPath();
            writer.flushPending();
            break;
        }
        writer.beginBlock();
    }

    /**
     * Each non-empty part of the split becomes a label drawn at line width 2 and then stroked;
     * null or empty text draws nothing.
     */
    public static void drawParagraphs(GraphicsWriter writer, String text) {
        String encoding = GraphicsWriter.getEncoding();
        if (text == null || text.length() == 0)
            return;
        String[] parts;
        int length;
        for (int count = (parts = text.split(TEXTS[1])).length, index = 0; index < count;) {
            String part = parts[index];
            length = part.length();
            if (length != 0 || encoding != null) {
                writer.setLineWidth(2);
                writer.showLabel(part);
                writer.stroke();
            }
            if (encoding != null)
                break;
            index++;
        }
    }

    static {
        // Decodes the obfuscated string table from two packed sources.
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 2;
        int position = -1;
        int key = 30;
        boolean secondPart = false;
        // Each source is read as length-prefixed parts: the first length is preset, and later ones
        // come from the character after each part. Each character is XORed with key ^ a mask
        // chosen by index modulo 7.
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 22;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            packed = "";
            packedLength = "".length();
            partLength = 7;
            position = -1;
            key = 44;
        }
        TEXTS = strings;
    }
}
