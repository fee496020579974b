package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Stack;

public class MarkupWriter extends DocumentWriter2 {

    private final PrintWriter out;

    private final Stack<Frame2> stack =
            new Stack<>();

    private int nesting;

    private final StringBuilder buffer = new StringBuilder();

    private boolean pending = false;

    private final Session options;

    public MarkupWriter(File file, Session options) throws FileNotFoundException, UnsupportedEncodingException {
        this.out = new PrintWriter(file, StandardCharsets.UTF_8.name());
        this.options = options;
        out.print("");
    }

    public MarkupWriter(PrintWriter out, Session options) {
        this.out = out;
        this.options = options;
        out.print("");
    }

    public static java.lang.String toIdentifier(java.lang.String... parts) {
        if (parts == null || parts.length == 0) return strings[0];

        StringBuilder sb = new StringBuilder(parts[0]);

        for (int i = 1; i < parts.length; i++) {
            sb.append('_');
            for (char c : parts[i].toCharArray()) {
                sb.append(sanitizeChar(c));
            }
        }

        return sb.toString() + strings[13];
    }

    private static char sanitizeChar(char c) {
        if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ' ') {
            return c;
        }
        return '_';
    }

    @Override
    public void close() {
        out.println("");
        out.close();
    }

    @Override
    public void startElement(java.lang.String name) {
        flushPending();
        separate();

        Frame2 parent = currentFrame();

        if (parent == null || parent.arrayName == null) {
            // object as named field
            buffer.append("").append(name).append(strings[3]);
        }

        stack.push(new Frame2(name, null));
        buffer.append("");
        pending = true;
    }

    private void separate() {
        Frame2 top = currentFrame();
        if (top == null) {
            if (nesting++ <= 0) return;
            out.print(strings[14]);
            return;
        }
        if (top.count++ <= 0) return;
        out.print(strings[11]);
    }

    private Frame2 currentFrame() {
        try {
            return stack.peek();
        } catch (Exception e) {
            return null;
        }
    }

    private void flushPending() {
        if (pending) {
            out.print(buffer.toString());
            clearBuffer();
        }
        pending = false;
    }

    @Override
    public void endElement() {
        endElementChecked(null);
    }

    @Override
    public void endElementChecked(java.lang.String name) {

        if (stack.isEmpty())
            throw new IllegalArgumentException(strings[7] + name);

        Frame2 top = stack.pop();

        buffer.append("");
        out.print(buffer.toString());
        clearBuffer();

        if (name != null && !name.equals(top.objectName)) {
            writeElement(strings[5],
                    name + strings[2] + top);
        }

        pending = false;
    }

    @Override
    public void writeComment(java.lang.String name) {
        separate();

        stack.push(new Frame2(null, name));

        buffer.append("").append(name).append(strings[9]);
        pending = true;
    }

    @Override
    public void beginDocument() {
        writeDoctype(null);
    }

    @Override
    public void writeDoctype(java.lang.String name) {

        if (stack.isEmpty())
            throw new IllegalArgumentException(strings[4] + name);

        Frame2 top = stack.pop();

        buffer.append("");
        out.print(buffer.toString());
        clearBuffer();

        if (name != null && !name.equals(top.arrayName)) {
            writeElement(strings[8],
                    name + strings[10] + top);
        }

        pending = false;
    }

    @Override
    public void writeAttribute(java.lang.String name, boolean value) {

        writeValue("" + name, value);
    }

    @Override
    public void writeAttribute(java.lang.String name, int value) {

        writeValue("" + name, value);
    }

    @Override
    public void writeAttribute(java.lang.String name, long value) {

        writeValue("" + name, value);
    }

    @Override
    public void writeAttribute(java.lang.String name, double value) {

        writeValue("" + name, value);
    }

    @Override
    public void writeAttribute(java.lang.String name, java.lang.String value) {

        writeElement("" + name, value);
    }

    @Override
    public void writeAttribute(java.lang.String name, Grade c) {

        writeElement("" + name, c.getRangeLabel());
    }

    @Override
    public void writeAttribute(java.lang.String name, Value value) {
        if (options.isMode1()) {
            writeElement("" + name, value.toString());
        } else {
            writeValue("" + name, value.toFlag());
        }
    }

    @Override
    public void writeAttribute(java.lang.String name, Object value) {

        flushPending();
        separate();

        Frame2 top = currentFrame();

        if (top == null || top.arrayName == null) {
            buffer.append("").append(name).append(strings[3]);
        }

        java.lang.String scalar = DataNode.scalarText(value);
        if (scalar != null) {
            buffer.append(scalar);
        } else {
            DataNode.appendQuoted(buffer, value.toString());
        }
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    public void writeText(java.lang.String text) {

        writeElement(strings[12], text);
    }

    @Override
    public void writeValue(java.lang.String name, boolean value) {

        flushPending();
        separate();

        Frame2 top = currentFrame();

        if (top == null || top.arrayName == null) {
            buffer.append("").append(name).append(strings[3]);
        }

        buffer.append(value ? strings[1] : strings[6]);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    public void writeElement(java.lang.String tag, java.lang.String value) {

        flushPending();
        separate();

        Frame2 top = currentFrame();

        if (top == null || top.arrayName == null) {
            buffer.append("").append(tag).append(strings[3]);
        }

        DataNode.appendQuoted(buffer, value);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    void writeValue(java.lang.String tag, int v) {

        flushPending();
        separate();

        Frame2 top = currentFrame();

        if (top == null || top.arrayName == null) {
            buffer.append("").append(tag).append(strings[3]);
        }

        buffer.append(v);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    void writeValue(java.lang.String tag, long v) {

        flushPending();
        separate();

        Frame2 top = currentFrame();

        if (top == null || top.arrayName == null) {
            buffer.append("").append(tag).append(strings[3]);
        }

        buffer.append(v);
        out.print(buffer.toString());
        clearBuffer();
    }

    @Override
    public void writeValue(java.lang.String tag, double v) {

        flushPending();
        separate();

        Frame2 top = currentFrame();

        if (top == null || top.arrayName == null) {
            buffer.append("").append(tag).append(strings[15]);
        }

        buffer.append(formatDouble(v));
        out.print(buffer.toString());
        clearBuffer();
    }

    private void clearBuffer() {
        buffer.delete(0, buffer.length());
    }

    @Override
    public void closeAll() {
        flushPending();

        while (!stack.empty())
            endElement();
    }

    private static final java.lang.String[] strings;

    // decodes the string table
    static {
        java.lang.String[] decoded = new java.lang.String[16];
        int count = 0;
        java.lang.String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        if (packedLength == 0) strings = decoded; else
        outer:
        while (true) {
            int key = 55;
            pos++;
            java.lang.String chunk = packed.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 72;
                            break;
                        case 1:
                            mask = 117;
                            break;
                        case 2:
                            mask = 59;
                            break;
                        case 3:
                            mask = 18;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 21;
                            break;
                        default:
                            mask = 78;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                java.lang.String value = new java.lang.String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 15;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                mode = 0;
            }
        }
    }
}
