package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Stack;

public class IndentingXmlWriter extends DocumentWriter2 {

    private final PrintWriter writer;

    private final Stack<String> openTags = new Stack<>();
    private final StringBuilder buffer = new StringBuilder();
    private final Session options;

    IndentingXmlWriter(File file, Session options) throws FileNotFoundException, UnsupportedEncodingException {
        this.options = options;
        this.writer = new PrintWriter(file, strings[5]);
    }

    @Override
    public void startElement(String tag) {
        flushStartTag();
        openTags.push(tag);
        buffer.append('<').append(tag).append('>');
    }

    private void flushStartTag() {
        if (buffer.length() > 0) {
            writeIndent();
            writer.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void endElement() {
        if (buffer.length() > 0) {
            writeIndent();
            writer.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }
        writeIndent();
        writer.println("</" + openTags.pop() + '>');
    }

    @Override
    public void endElementChecked(String tag) {
        if (buffer.length() > 0) {
            writeIndent();
            writer.println(buffer.toString());
            buffer.delete(0, buffer.length());
        }

        writeIndent();
        String expected = openTags.pop();
        writer.println("</" + expected + '>');
        if (!tag.equals(expected)) {
            MessageLog.logFormatted(LogLevel.WARNING, strings[15], tag, expected);
        }
    }

    @Override
    public void writeComment(String comment) {
    }

    @Override
    public void beginDocument() {
    }

    @Override
    public void writeDoctype(String dtd) {
    }

    @Override
    public void writeAttribute(String name, boolean value) {
        int strict = Node.getStrictMode();
        if (value == true) {
            buffer.append(String.format((Locale) null, strings[13], name));
            if (strict == 0) return;
        }
        buffer.append(String.format((Locale) null, strings[1], name, value));
    }

    @Override
    public void writeAttribute(String name, int value) {
        buffer.append(String.format((Locale) null, strings[4], name, value));
    }

    @Override
    public void writeAttribute(String name, long value) {
        buffer.append(String.format((Locale) null, strings[2], name, value));
    }

    @Override
    public void writeAttribute(String name, double value) {
        buffer.append(String.format((Locale) null, strings[14], name, Double.valueOf(value)));
    }

    @Override
    public void writeAttribute(String name, String value) {
        buffer.append(Messages2.format(strings[6], name, escape(value)));
    }

    @Override
    public void writeAttribute(String name, Grade grade) {
        buffer.append(Messages2.format(strings[12], name, grade.getRangeLabel()));
    }

    @Override
    public void writeAttribute(String name, Value value) {
        int mode = Node.getMode();
        if (this.options.isMode1()) {
            buffer.append(Messages2.format(strings[12], name, value.toString()));
            if (mode != 0) return;
        }
        double d = value.toDouble();
        buffer.append(Messages2.format(strings[12], name, Double.valueOf(d)));
    }

    @Override
    public void writeAttribute(String name, Object value) {
        buffer.append(Messages2.format(strings[12], name, (value == null) ? "" : value.toString()));
    }

    @Override
    public void writeText(String text) {
        flushStartTag();
        if (text == null || text.length() == 0) return;
        buffer.append(strings[3]).append(escape(text));
    }

    @Override
    public void writeValue(String name, boolean value) {
        String s = String.valueOf(value);
        writeElement(name, s);
    }

    @Override
    void writeValue(String name, int value) {
        String s = String.valueOf(value);
        writeElement(name, s);
    }

    @Override
    void writeValue(String name, long value) {
        String s = String.valueOf(value);
        writeElement(name, s);
    }

    @Override
    public void writeValue(String name, double value) {
        String s = formatDouble(value);
        writeElement(name, s);
    }

    @Override
    public void writeElement(String name, String value) {
        flushStartTag();

        buffer.append('<').append(name).append('>');
        buffer.append(escape(value));
        buffer.append("</").append(name).append('>');
        writeIndent();
        writer.println(buffer.toString());
        buffer.delete(0, buffer.length());
    }

    private String escape(String text) {
        int strict = Node.getStrictMode();
        if (text == null) return null;
        int startEntity = text.indexOf('&');
        int startTag = text.indexOf('<');
        int startQuote = text.indexOf('\"');

        // Avoid copying strings during escaping.
        if (startEntity < 0 && startQuote < 0 && startTag < 0)
            return text;

        StringBuilder out = new StringBuilder();
        for (int i = 0, end = text.length(); i < end; i++) {
            if (strict != 0) break;
            char ch = text.charAt(i);
            switch (ch) {
                case '"':
                    out.append(strings[9]);
                    break;
                case '&':
                    out.append(strings[8]);
                    break;
                case '<':
                    out.append(strings[10]);
                    break;
                case '>':
                    out.append(strings[0]);
                    break;
                case '\'':
                    out.append(strings[11]);
                    break;
                default:
                    out.append(ch);
            }
        }

        String retval = strict != 0 ? text : out.toString();
        return retval;
    }

    @Override
    public void closeAll() {
        int mode = Node.getMode();
        flushStartTag();
        while (!openTags.empty()) {
            endElement();
            if (mode == 0) break;
        }
    }

    @Override
    public void close() {
        writer.close();
    }

    private void writeIndent() {
        int strict = Node.getStrictMode();
        int indent = openTags.size() - 1;
        for (int i = 0; i < indent; i++) {
            writer.print(strings[7]);
            if (strict != 0) break;
        }
    }

    private static final String[] strings;

    // Decodes the encoded string table.
    static {
        String[] ss = new String[16];
        int si = 0;
        String ts = "";
        int n = ts.length();
        char k = '\u0004';
        int key = 121;
        boolean lastPart = false;
        int i = -1;
        while (n > 0) {
            i++;
            char[] ca = ts.substring(i, i + k).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                ca[j] = (char) (ca[j] ^ (key ^ mask));
                j++;
            } while (j < ca.length);
            ss[si++] = new String(ca).intern();
            if ((i += k) < n) {
                k = ts.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            ts = "";
            n = ts.length();
            k = '\b';
            key = 65;
            i = -1;
            lastPart = true;
        }
        strings = ss;
    }
}
