package app.ui;

/**
 * A leaf term backed by raw text.
 */
public class TextNode extends Term
{
    private String text;                         // raw text content


    private final static String[] affixes;
    static {
        // Decodes the masked string table
        final String encoded = "";
        final String[] plain = new String[3];
        int count = 0, step = 4, start = -1;
        for (; encoded.length() > 0;) {
            final String segment = encoded.substring(++start, start + step);
            final char[] buffer = segment.toCharArray();
            final int length = buffer.length;
            int mask = 120, key = 0;
            do {
                buffer[key] ^= mask ^ (key % 7 == 0 ? 10 : key % 7 == 1 ? 126 : key % 7 == 2 ? 55 : key % 7 == 3 ? 17 : key % 7 == 4 ? 113 : key % 7 == 5 ? 43 : 16);
                key++;
            } while (key < length);
            final String s = new String(buffer).intern();
            plain[count++] = s;
            start += step;
            if (start < encoded.length()) {
                step = encoded.charAt(start);
                continue;
            }
            break;
        }
        affixes = plain;
    }


    /**
     * Creates a TextNode from a source Node by reading one of its attributes.
     */
    TextNode(Node n)
    {
        text = n.getAttr(affixes[2]);
    }


    /**
     * Creates a TextNode wrapping the given text directly.
     */
    TextNode(String t)
    {
        text = t;
    }


    public String getText()
    {
        return text;
    }


    @Override
    public void appendTo(final int indent, final StringBuilder buf)
    {
        appendIndent(indent, buf);
        buf.append(affixes[1]).append(text).append(affixes[0]);
    }


    @Override
    public boolean matches(final Settings conditions)
    {
        return conditions.isFlagSet(text);
    }
}
