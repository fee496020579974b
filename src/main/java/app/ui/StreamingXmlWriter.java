/*
 * Writes an element tree as XML-style text to a file or stream while the calls arrive, holding
 * only the current start tag in a buffer until it is known whether content follows. startElement
 * pushes the name on a stack and begins a start tag. Attribute calls append to that tag, and a
 * per-tag set drops repeated names. Text, child elements or an end call flush or finish the tag,
 * and the end methods pop the stack to write the matching end. After close, a flag makes the write
 * calls return without output.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class StreamingXmlWriter extends DocumentWriter2 {

    /**
     * Owned by this writer: close() closes it, and for the stream constructor that also closes the
     * caller's stream.
     */
    private final PrintWriter writer;
    /**
     * Set only by close(); the write paths test it first so that nothing is printed to a closed
     * writer.
     */
    private boolean closed;

    private final Stack<String> openTags = new Stack<String>();
    private final StringBuilder buffer = new StringBuilder();
    /**
     * True while the buffer holds a start tag begun by startElement that has not been flushed or
     * ended; the end methods check it to decide how to finish the element.
     */
    private boolean tagOpen;
    /**
     * Attribute names already added to the current start tag; cleared on every flush or end, so
     * duplicates are detected within one element only.
     */
    private final Set<String> attributeNames = new HashSet<String>();
    private final Session options;

    /**
     * The header line is printed right after opening, so it precedes every element; an unknown
     * encoding or an unwritable file makes the constructor throw.
     */
    public StreamingXmlWriter(File file, String encoding, Session options) throws FileNotFoundException, UnsupportedEncodingException {
        closed = false;
        int mode = Node.getMode();
        this.options = options;
        this.writer = new PrintWriter(file, encoding);
        CsvWriter.attach(this.writer, encoding);
        this.writer.println(Messages2.format(strings[7], encoding));
        if (Messages2.getGuardKeys() == null) {
            Node.setMode(mode + 1);
        }
    }

    public StreamingXmlWriter(OutputStream output, String encoding, Session options) throws UnsupportedEncodingException {
        int mode = Node.getMode();
        this.closed = false;
        this.options = options;
        this.writer = new PrintWriter(new OutputStreamWriter(output, encoding));
        CsvWriter.attach(this.writer, encoding);
        this.writer.println(Messages2.format(strings[4], encoding));
        if (mode == 0) Messages2.setGuardKeys(new Messages2[4]);
    }

    @Override
    public void close() {
        this.writer.close();
        closed = true;
    }

    @Override
    public void startElement(String element) {
        // Flushing first writes the parent's pending tag before the child's begins, e.g.
        // startElement("a") then startElement("b") prints the "<a" buffer and then buffers "<b".
        if (closed) return;
        flushStartTag();

        openTags.push(element);
        buffer.append('<').append(element);
        tagOpen = true;
    }

    /**
     * Prints the pending tag only if one is open, but always clears the attribute set so later
     * attributes are checked against a fresh tag.
     */
    private void flushStartTag() {
        if (closed) return;
        if (tagOpen) {
            buffer.append("");
            writer.print(buffer);
            buffer.delete(0, buffer.length());
        }
        tagOpen = false;
        attributeNames.clear();
    }

    @Override
    public void endElement() {
        int strict = Node.getStrictMode();
        if (closed) return;
        // An end with nothing open logs a warning and writes nothing, instead of letting pop throw
        // EmptyStackException.
        if (openTags.isEmpty()) {
            Log.warn(strings[11], "");
            return;
        }

        String element = openTags.pop();
        // If the start tag is still buffered, the element had no content, so its ending is
        // appended to the same buffer and printed in one write.
        if (tagOpen) {
            buffer.append(strings[3]);
            if (strict != 0) {
                buffer.append(strings[10]).append(element).append('>');
            }
        } else {
            buffer.append(strings[10]).append(element).append('>');
        }

        writer.print(buffer);
        buffer.delete(0, buffer.length());
        tagOpen = false;
        attributeNames.clear();
    }

    @Override
    public void endElementChecked(String tag) {
        int strict = Node.getStrictMode();
        if (closed) return;

        String element;
        // Pops until the popped name equals tag, writing an end for each one. With stack [a, b,
        // c], endElementChecked("a") writes ends for c, b and a and warns for c and b. If tag is
        // never found, the loop empties the stack and then warns.
        do {
            if (openTags.isEmpty()) {
                Log.warn(strings[1], tag);
                return;
            }
            element = openTags.pop();
            if (!tag.equals(element)) {
                Log.warn(strings[0], tag + strings[5] + element);
            }
            if (tagOpen) {
                buffer.append(strings[12]);
                if (strict != 0) {
                    buffer.append(strings[8]).append(element).append('>');
                }
            } else {
                buffer.append(strings[8]).append(element).append('>');
            }

            writer.print(buffer);
            buffer.delete(0, buffer.length());
            tagOpen = false;
            attributeNames.clear();
        } while (!tag.equals(element));
    }

    @Override
    public void writeComment(String comment) {
    }

    @Override
    public void beginDocument()

    {
    }

    @Override
    public void writeDoctype(String dtd) {
    }

    @Override
    public void writeAttribute(String name, boolean value) {
        appendAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeAttribute(String name, int value) {
        appendAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeAttribute(String name, long value) {
        appendAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeAttribute(String name, double value) {
        appendAttribute(name, String.valueOf(value));
    }

    @Override
    public void writeAttribute(String name, String value) {
        appendAttribute(name, value);
    }

    /**
     * Appends a space, the name, the separator from strings[2] and the escaped value. For a
     * repeated name the first value is kept, and the later one is logged and dropped.
     */
    private void appendAttribute(String name, String value) {
        if (closed) return;
        if (!attributeNames.add(name)) {
            Log.warn(strings[6], name);
            return;
        }

        buffer.append(' ');
        buffer.append(name).append(strings[2]).append(Node.escapeHtml(value)).append("");
    }

    @Override
    public void writeAttribute(String name, Grade grade) {
        int mode = Node.getMode();
        if (grade == null) {
            appendAttribute(name, "");
            if (mode != 0) return;
        }

        String s = grade.getRangeLabel();
        appendAttribute(name, s);
    }

    /**
     * The session flags choose the text: isMode1 writes the value's own string form, and isMode2
     * writes the text of its double conversion.
     */
    @Override
    public void writeAttribute(String name, Value value) {
        int mode = Node.getMode();
        if (value == null) {
            appendAttribute(name, "");
            if (mode != 0) return;
        }

        String s;
        if (this.options.isMode1()) {
            s = value.toString();
            appendAttribute(name, s);
            if (mode != 0) return;
        }
        if (this.options.isMode2()) {
            double d = value.toDouble();
            s = String.valueOf(d);
            appendAttribute(name, s);
        }
    }

    @Override
    public void writeAttribute(String name, Object value) {
        int mode = Node.getMode();
        if (value == null) {
            appendAttribute(name, "");
            if (mode != 0) return;
        }

        appendAttribute(name, value.toString());
    }

    /**
     * Text is printed straight to the writer, not buffered. Null or empty text still flushes a
     * pending start tag.
     */
    @Override
    public void writeText(String text) {
        if (closed) return;
        flushStartTag();
        if (text == null || text.length() <= 0) return;
        writer.print(Node.escapeHtml(text));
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

    /**
     * Writes a complete leaf element on its own line. A null or empty value is printed through the
     * strings[9] format with only the name, instead of a start and end pair.
     */
    @Override
    public void writeElement(String name, String value) {
        if (closed) return;
        flushStartTag();

        if (value == null || value.length() == 0) {
            writer.printf(strings[9], name);
            return;
        }

        buffer.append('<').append(name).append('>');
        buffer.append(Node.escapeHtml(value));
        buffer.append(strings[8]).append(name).append('>');
        writer.println(buffer);
        buffer.delete(0, buffer.length());
    }

    public void writeValue(String name, Object value) {
        if (closed) return;
        String s = valueToString(value, this.options);
        writeElement(name, s);
    }

    private String valueToString(Object value, Session session) {
        String s;
        if (value == null) {
            s = "";
        } else if (value instanceof String) {
            s = (String) value;
        } else if (value instanceof Value) {
            Value value2 = (Value) value;
            if (session.isMode1()) {
                s = value2.toString();
            } else {
                double d = value2.toDouble();
                s = String.valueOf(d);
            }
        } else {
            s = value.toString();
        }
        return s;
    }

    /**
     * Ends the open tags innermost first through endElement, after flushing any pending start tag.
     */
    @Override
    public void closeAll() {
        int strict = Node.getStrictMode();
        if (closed) return;
        flushStartTag();

        while (!openTags.empty()) {
            endElement();
            if (strict != 0) break;
        }
    }

    /**
     * Fixed text for tags, separators and log messages, filled once by the static initializer
     * below.
     */
    private final static String[] strings;

    // Decodes the encoded string table.
    static {
        String[] ss = new String[13];
        int si = 0;
        String ts = "";
        int n = ts.length();
        char k = '\n';
        int key = 82;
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
                        mask = 26;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                // Each character is XORed with key XOR a mask chosen by its position modulo 7.
                ca[j] = (char) (ca[j] ^ (key ^ mask));
                j++;
            } while (j < ca.length);
            ss[si++] = new String(ca).intern();
            // The character after a segment gives the next segment's length. When the first text
            // runs out, a second text is read with its own key and starting length, and the loop
            // stops after it.
            if ((i += k) < n) {
                k = ts.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            ts = "";
            n = ts.length();
            k = '\u0014';
            key = 110;
            i = -1;
            lastPart = true;
        }
        strings = ss;
    }
}
