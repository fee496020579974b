package app.ui;

import java.io.PrintWriter;

public class ReportWriter2
    implements FluentWriter
{
    private final PrintWriter out;
    private boolean pendingLine;
    private boolean inBlock;
    private final Session settings;
    private static final String[] texts;
    
    public ReportWriter2(PrintWriter out, Session settings) {
        this.out = out;
        this.settings = settings;
        out.println(ReportWriter2.texts[19]);
        out.println(ReportWriter2.texts[29]);
        out.println(ReportWriter2.texts[16]);
        this.pendingLine = true;
        this.inBlock = false;
    }
    
    private void flushPending() {
        if (this.pendingLine) {
            this.out.println(ReportWriter2.texts[28]);
        }
        this.pendingLine = false;
    }
    
    @Override
    public FluentWriter endBlock() {
        boolean b = Dialogs.isSuppressed();
        this.flushPending();
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (!b) {
                return this;
            }
        }
        this.out.println(ReportWriter2.texts[11]);
        return this;
    }
    
    @Override
    public FluentWriter appendInt(final int n) {
        boolean b = Dialogs.isSuppressed();
        this.flushPending();
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[12], ReportWriter2.texts[0]);
            if (!b) {
                return this;
            }
        }
        this.out.printf(ReportWriter2.texts[13], n);
        return this;
    }
    
    @Override
    public FluentWriter appendDouble(final double n) {
        boolean active = Dialogs.isActive();
        this.flushPending();
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (active) {
                return this;
            }
        }
        if (n == 0.0) {
            this.out.println(ReportWriter2.texts[4]);
            if (active) {
                return this;
            }
        }
        final String formatted = String.format(ReportWriter2.texts[27], n);
        this.out.printf(ReportWriter2.texts[5], formatted);
        return this;
    }
    
    @Override
    public FluentWriter appendString(final String s) {
        boolean active = Dialogs.isActive();
        this.flushPending();
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (active) {
                return this;
            }
        }
        if (s == null || s.length() == 0) {
            this.out.println(ReportWriter2.texts[7]);
            if (active) {
                return this;
            }
        }
        this.out.print(ReportWriter2.texts[15]);
        if (s.length() > 1 && s.charAt(0) == '-') {
            this.out.print('_');
        }
        this.writeText(s);
        this.out.print(ReportWriter2.texts[17]);
        return this;
    }
    
    @Override
    public FluentWriter appendPair(final int n, final String s) {
        boolean b = Dialogs.isSuppressed();
        this.flushPending();
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (!b) {
                return this;
            }
        }
        this.out.print(ReportWriter2.texts[6]);
        int i = 0;
        while (true) {
            if (i < n) {
                this.out.print(ReportWriter2.texts[9]);
                ++i;
                if (b) {
                    break;
                }
                continue;
            }
            if (s != null && s.length() > 0) {
                this.writeText(s);
            }
            break;
        }
        this.out.println(ReportWriter2.texts[21]);
        return this;
    }
    
    @Override
    public FluentWriter appendObject(final Object o) {
        this.flushPending();
        if (o == null) {
            return this.appendString("");
        }
        if (o instanceof String) {
            return this.appendString((String)o);
        }
        if (o instanceof Value) {
            final Value value = (Value)o;
            if (this.settings.isMode1()) {
                this.out.printf(ReportWriter2.texts[22], HtmlWriter.colorSpan(ReportWriter2.texts[25], LevelColors.colorFor(value)), value.toString());
                return this;
            }
            return this.appendDouble(value.doubleValue());
        }
        else {
            if (o instanceof ColorGrade) {
                final Grade grade = (Grade)o;
                this.out.printf(ReportWriter2.texts[18], HtmlWriter.colorSpan(ReportWriter2.texts[10], grade.getFillColor()), HtmlWriter.colorSpan(ReportWriter2.texts[3], grade.getTextColor()), grade.toString());
                return this;
            }
            return this.appendString(o.toString());
        }
    }
    
    @Override
    public FluentWriter newLine() {
        boolean active = Dialogs.isActive();
        this.flushPending();
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (active) {
                return this;
            }
        }
        this.inBlock = true;
        this.out.print(ReportWriter2.texts[6]);
        return this;
    }
    
    @Override
    public FluentWriter appendLine(final String s) {
        boolean active = Dialogs.isActive();
        if (!this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (active) {
                return this;
            }
        }
        this.writeText(s);
        return this;
    }
    
    @Override
    public FluentWriter indent() {
        boolean b = Dialogs.isSuppressed();
        if (!this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            if (!b) {
                return this;
            }
        }
        this.inBlock = false;
        this.out.println(ReportWriter2.texts[21]);
        return this;
    }
    
    @Override
    public void flush() {
        if (this.inBlock) {
            Dialogs.showErrorMessage(ReportWriter2.texts[2], ReportWriter2.texts[8]);
            return;
        }
        this.flushPending();
        this.out.println(ReportWriter2.texts[1]);
        this.pendingLine = true;
    }
    
    private void writeText(final String s) {
        if (s != null) {
            if (s.length() == 0) {
                return;
            }
            this.out.print(s);
        }
    }
    
    public static String toIdentifier(final String... array) {
        boolean active = Dialogs.isActive();
        if (array == null || array.length == 0) {
            return ReportWriter2.texts[24];
        }
        final StringBuilder sb = new StringBuilder(array[0]);
        int i = 1;
        while (i < array.length) {
            sb.append('_');
            final String part = array[i];
            if (!active) {
                return part;
            }
            final char[] charArray = part.toCharArray();
            int j = 0;
            while (true) {
                if (j < charArray.length) {
                    sb.append(escapeChar(charArray[j]));
                    ++j;
                    if (!active) {
                        break;
                    }
                    continue;
                }
                ++i;
                break;
            }
            if (!active) {
                break;
            }
        }
        return sb + ReportWriter2.texts[14];
    }
    
    private static String escapeChar(final char c) {
        if (c == '<') {
            return ReportWriter2.texts[20];
        }
        if (c == '>') {
            return ReportWriter2.texts[26];
        }
        if (c == '&') {
            return ReportWriter2.texts[23];
        }
        return String.valueOf(c);
    }
    
    // Builds the string table used by this class.
    static {
        final String[] array = new String[30];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        if (sourceLength == 0) texts = array; else
        outer:
        while (true) {
            int key = 4;
            ++position;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final char[] charArray = chunk.toCharArray();
                final int length = charArray.length;
                int j = 0;
                do {
                    int n3;
                    switch (j % 7) {
                        case 0: {
                            n3 = 112;
                            break;
                        }
                        case 1: {
                            n3 = 4;
                            break;
                        }
                        case 2: {
                            n3 = 82;
                            break;
                        }
                        case 3: {
                            n3 = 27;
                            break;
                        }
                        case 4: {
                            n3 = 51;
                            break;
                        }
                        case 5: {
                            n3 = 69;
                            break;
                        }
                        default: {
                            n3 = 9;
                            break;
                        }
                    }
                    charArray[j] = (char)(charArray[j] ^ (key ^ n3));
                    ++j;
                } while (j < length);
                final String intern = new String(charArray).intern();
                switch (stage) {
                    case 0: {
                        array[count++] = intern;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        texts = array;
                        break outer;
                    }
                    default: {
                        array[count++] = intern;
                        if ((position += chunkLength) < sourceLength) {
                            chunkLength = source.charAt(position);
                            continue outer;
                        }
                        source = "";
                        sourceLength = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                    }
                }
                key = 9;
                ++position;
                chunk = source.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
