package app.ui;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RtfConverter extends TemplateProcessor {
    private BufferedInputStream input;
    private PrintStream output;
    private TablePrinter writer;

    public RtfConverter(Session context, File inputFile, File outputFile) {
        super(context, inputFile, outputFile);
        boolean isDebugBuild = PageContext.isDebugBuild();
        for (final ConfigEntry entry : context.getConfig().getEntries()) {
            final String key = entry.getKey();
            final String value = entry.getValue();
            variables.put(strings[2] + LatexWriter.escapeLatex(key), value);
            if (!isDebugBuild) {
                break;
            }
        }
    }

    public void convert(Map<String, String> assumptions) throws Exception {
        if (assumptions != null) {
            this.variables.putAll(assumptions);
        }
        try {
            try {
                MessageLog.logLine(LogLevel.INFO, strings[11] + this.inputFile.getName());
                this.session.getReports().clear();
                this.input = new BufferedInputStream(new FileInputStream(this.inputFile));
                this.output = new PrintStream(new BufferedOutputStream(new FileOutputStream(this.outputDir)));
                this.writer = new TablePrinter(this.output);
                collectEntries(new PageContext(this.session, this.writer, this.variables));
            } catch (EOFException e) {
                // the input is read until its end
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            } catch (Exception e) {
            }
            if (this.outputDir != null) {
                MessageLog.logLine(LogLevel.INFO, strings[15] + this.outputDir.getName());
            }
        } finally {
            if (this.output != null) {
                this.output.close();
            }
        }
    }

    private void collectEntries(PageContext flags) throws Exception {
        boolean isStrictMode = PageContext.isStrictMode();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        StringBuilder configBuffer = null;
        int nestingDepth = 0;
        int state = 0;
        boolean isStrictMode2 = isStrictMode;
        int startIndex = -1;
        int matchIndex = -1;
        char nextChar = readChar(null, '\0');
        // states: 0 copies text, 11 matches the field start, 20 collects the field,
        // 21 matches the field end, 30 applies the collected field
        scan:
        while (true) {
            switch (state) {
                case 0:
                    if (nextChar == '\\') {
                        nextChar = readKeyword(this.output, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == strings[8].charAt(0)) {
                        startIndex = 1;
                        buffer = new ByteArrayOutputStream();
                        nextChar = readChar(buffer, nextChar);
                        state = 11;
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    nextChar = readChar(this.output, nextChar);
                    if (!isStrictMode2) {
                        continue;
                    }
                    // fall through
                case 11:
                    if (startIndex == strings[6].length()) {
                        configBuffer = new StringBuilder();
                        state = 20;
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == strings[6].charAt(startIndex)) {
                        startIndex++;
                        nextChar = readChar(buffer, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '{') {
                        nestingDepth++;
                        nextChar = readChar(buffer, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '}') {
                        nestingDepth--;
                        nextChar = readChar(buffer, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '\\') {
                        nextChar = readKeyword(buffer, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '\n' || nextChar == '\r') {
                        nextChar = readChar(buffer, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    // not a field start: copy what was buffered
                    this.output.print(buffer.toString());
                    nestingDepth = 0;
                    state = 0;
                    if (!isStrictMode2) {
                        continue;
                    }
                    // fall through
                case 20:
                    if (nextChar == '{') {
                        nestingDepth++;
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '}') {
                        nestingDepth--;
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '\\') {
                        nextChar = readKeyword(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '\n' || nextChar == '\r') {
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == strings[17].charAt(0)) {
                        matchIndex = 1;
                        nextChar = readChar(null, nextChar);
                        state = 21;
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    configBuffer.append(nextChar);
                    nextChar = readChar(null, nextChar);
                    if (!isStrictMode2) {
                        continue;
                    }
                    // fall through
                case 21:
                    if (matchIndex == strings[0].length()) {
                        state = 30;
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == strings[0].charAt(matchIndex)) {
                        matchIndex++;
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '{') {
                        nestingDepth++;
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '}') {
                        nestingDepth--;
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '\\') {
                        nextChar = readKeyword(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    if (nextChar == '\n' || nextChar == '\r') {
                        nextChar = readChar(null, nextChar);
                        if (!isStrictMode2) {
                            continue;
                        }
                    }
                    // not the field end: keep the partial match as content
                    configBuffer.append(strings[0], 0, matchIndex);
                    state = 20;
                    if (!isStrictMode2) {
                        continue;
                    }
                    // fall through
                case 30:
                    IniElement config = null;
                    try {
                        config = AltFormatReader.parse(configBuffer.toString().getBytes(StandardCharsets.ISO_8859_1));
                    } catch (ParseException2 ex) {
                        String errText = Messages2.format(strings[1], ex.getMessage(), configBuffer.toString());
                        MessageLog.logLine(LogLevel.ERROR, errText);
                    }
                    if (config != null) {
                        applyElement(flags, config);
                    }
                    // restore the brace balance of the removed field
                    while (nestingDepth < 0) {
                        this.output.print('}');
                        nestingDepth++;
                        if (isStrictMode2) {
                            break;
                        }
                    }
                    while (nestingDepth > 0) {
                        this.output.print('{');
                        nestingDepth--;
                        if (isStrictMode2) {
                            continue scan;
                        }
                    }
                    state = 0;
                    continue;
                default:
                    continue;
            }
        }
    }

    private char readKeyword(OutputStream scratch, char current) throws IOException {
        boolean isStrictMode = PageContext.isStrictMode();
        CharBuffer token = new CharBuffer();
        boolean isStrictMode2 = isStrictMode;
        char next = readNext(current, token);
        parse:
        {
            if (Character.isLetter(next)) {
                // control word: letters, an optional numeric parameter and one delimiting space
                while (true) {
                    next = readNext(next, token);
                    if (Character.isLetter(next) || isStrictMode2) {
                        continue;
                    }
                    if (next == '-' || Character.isDigit(next)) {
                        do {
                            next = readNext(next, token);
                        } while (Character.isDigit(next));
                    }
                    if (next == ' ') {
                        next = readNext(next, token);
                    }
                    break parse;
                }
            }
            if (next == '\'') {
                if (token.toString().equals("")) {
                    char hi = readNext(next, token);
                    char lo = readNext(hi, token);
                    int value = HexCodec.hexValue(hi) * 16 + HexCodec.hexValue(lo);
                    next = (char) value;
                    token.reset();
                    if (!isStrictMode2) {
                        break parse;
                    }
                }
                next = readNext(next, token);
                if (!isStrictMode2) {
                    break parse;
                }
            }
            next = readNext(next, token);
        }
        if (token.matches(strings[7])) {
            next = readColorTable(scratch);
            if (!isStrictMode2) {
                return next;
            }
        }
        token.writeTo(scratch);
        return next;
    }

    private char readChar(OutputStream discard, char prefix) throws IOException {
        if (discard != null) {
            discard.write(prefix);
        }
        int code = this.input.read();
        if (code < 0) {
            throw new EOFException();
        }
        return (char) code;
    }

    private char readNext(char prefix, CharBuffer buffer) throws IOException {
        buffer.append(prefix);
        int code = this.input.read();
        if (code < 0) {
            throw new EOFException();
        }
        return (char) code;
    }

    private char readColorTable(OutputStream discard) throws IOException {
        boolean isStrictMode = PageContext.isStrictMode();
        StringBuilder colorLine = new StringBuilder();
        boolean isStrictMode2 = isStrictMode;
        while (true) {
            char ch = readChar(null, 'x');
            if (ch == '}') {
                break;
            }
            colorLine.append(ch);
            if (isStrictMode2) {
                break;
            }
        }
        List<Color> colors = new ArrayList<>();
        String line = colorLine.toString();
        String[] parts = StringSplitter.split(line.replaceAll(strings[13], "").replaceAll(strings[12], ""), ';', ' ').toArray(new String[0]);
        for (String part : parts) {
            colors.add(parseColor(part));
            if (isStrictMode2) {
                break;
            }
        }
        CellSpec[] specs = CellSpec.values();
        int length = specs.length;
        int i = 0;
        // add the colours of all cell styles that are not in the table yet
        fillPalette:
        {
            while (i < length) {
                CellSpec spec = specs[i];
                if (isStrictMode2) {
                    break fillPalette;
                }
                if (colors.indexOf(spec.color) < 0) {
                    colors.add(spec.color);
                }
                i++;
            }
            this.writer.setPalette(colors);
            writeString(discard, strings[4]);
        }
        Iterator<Color> it = colors.iterator();
        while (true) {
            if (it.hasNext()) {
                Color color = it.next();
                String text = Messages2.format(strings[5], Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()), Integer.valueOf(color.getBlue()));
                writeString(discard, text);
                if (isStrictMode2) {
                    break;
                }
            } else {
                break;
            }
        }
        return '}';
    }

    private void writeString(OutputStream discard, String str) throws IOException {
        boolean isDebugBuild = PageContext.isDebugBuild();
        for (char c : str.toCharArray()) {
            discard.write(c);
            if (!isDebugBuild) {
                return;
            }
        }
    }

    private Color parseColor(String line) {
        int r = parseColorComponent(line, strings[16]);
        int g = parseColorComponent(line, strings[9]);
        int b = parseColorComponent(line, strings[14]);
        return new Color(r, g, b);
    }

    private int parseColorComponent(String line, String key) {
        int index = line.indexOf(key);
        if (index < 0) {
            throw new IllegalArgumentException();
        }
        int start = index + key.length();
        int end = line.indexOf('\\', start);
        if (end < 0) {
            String substring = line.substring(start);
            return Integer.parseInt(substring);
        }
        String substring2 = line.substring(start, end);
        return Integer.parseInt(substring2);
    }

    @Override
    void emit(String token) {
        String escaped = LatexWriter.escapeLatex(token);
        this.output.print(escaped);
    }

    @Override
    void emitRaw(String token) {
        this.writer.printSeparator();
        String escaped = LatexWriter.escapeLatex(token);
        this.output.print(escaped);
        this.writer.printSeparator();
    }

    @Override
    void finish() {
        this.writer.printSeparator();
    }

    @Override
    void reset() {
        boolean isStrictMode = PageContext.isStrictMode();
        ResourceKey selected = Registry.getDefaultEntry();
        boolean isStrictMode2 = isStrictMode;
        this.writer.beginSection();
        for (ResourceKey item : this.session.getItems()) {
            if (isStrictMode2) {
                return;
            }
            if (!Edition.isPlus() || item == selected) {
                this.writer.printIndexed(1, item.getDisplayText());
                if (isStrictMode2) {
                    break;
                }
            }
        }
        this.writer.endSection();
    }

    @Override
    void pushFrame() {
        boolean isStrictMode = PageContext.isStrictMode();
        this.writer.beginSection();
        boolean isStrictMode2 = isStrictMode;
        for (Item3 assumption : this.session.getDevices().getItems()) {
            if (isStrictMode2) {
                return;
            }
            if (assumption.isEnabled()) {
                this.writer.printIndexed(1, assumption.toString());
            }
            if (isStrictMode2) {
                break;
            }
        }
        this.writer.endSection();
    }

    @Override
    void popFrame() {
        this.writer.beginSection();
        boolean isDebugBuild = PageContext.isDebugBuild();
        for (RatingLevel rating : RatingLevel.MATURITY_05) {
            this.writer.printIndexed(1, rating.describe(this.session));
            if (!isDebugBuild) {
                return;
            }
        }
        this.writer.endSection();
    }

    @Override
    void skipFrame() {
        boolean isDebugBuild = PageContext.isDebugBuild();
        this.writer.beginSection();
        boolean isDebugBuild2 = isDebugBuild;
        for (int index = ColorGrade.paletteCount(); index > 0; index--) {
            String token = Messages2.format(strings[10], Integer.valueOf(index - 1), Messages2.getMessage(strings[3] + (index - 1)));
            this.writer.printIndexed(1, token);
            if (!isDebugBuild2) {
                return;
            }
        }
        this.writer.endSection();
    }

    static void writeList(TablePrinter writer, List<String> entries) {
        boolean isDebugBuild = PageContext.isDebugBuild();
        writer.beginSection();
        boolean isDebugBuild2 = isDebugBuild;
        for (String entry : entries) {
            writer.printIndexed(1, entry);
            if (!isDebugBuild2) {
                return;
            }
        }
        writer.endSection();
    }

    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 11;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0003';
            position = -1;
            key = 17;
            secondPart = true;
        }
        strings = decoded;
    }
}
