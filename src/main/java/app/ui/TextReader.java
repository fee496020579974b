package app.ui;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads a file byte by byte for the Lexer, with a look-ahead that can accept
 * a fixed text, and keeps the line where the current token starts.
 */
public class TextReader {
    private static final int LOOKAHEAD = 64;

    private final String name;
    private final PushbackInputStream in;
    private int line = 1;
    private int tokenLine = 1;

    private TextReader(String name, InputStream in) {
        this.name = name;
        this.in = new PushbackInputStream(new BufferedInputStream(in), LOOKAHEAD);
    }

    public static TextReader open(File source) throws IOException {
        return new TextReader(source.getPath(), new FileInputStream(source));
    }

    /** @throws EOFException at the end of the file */
    public byte readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            in.close();
            throw new EOFException(name);
        }
        if (b == '\n') {
            line++;
        }
        return (byte) b;
    }

    /**
     * Tells whether the given text comes next, and reads it if it does and
     * consume is set.
     */
    public boolean accept(String text, boolean consume) {
        if (text == null || text.length() == 0 || text.length() > LOOKAHEAD) {
            return false;
        }
        byte[] read = new byte[text.length()];
        int n = 0;
        try {
            while (n < read.length) {
                int b = in.read();
                if (b < 0) {
                    break;
                }
                read[n++] = (byte) b;
            }
            boolean match = n == read.length;
            for (int i = 0; match && i < n; i++) {
                match = (read[i] & 0xFF) == text.charAt(i);
            }
            if (match && consume) {
                for (int i = 0; i < n; i++) {
                    if (read[i] == '\n') {
                        line++;
                    }
                }
                return true;
            }
            in.unread(read, 0, n);
            return match;
        } catch (IOException e) {
            return false;
        }
    }

    /** Marks the start of a token. */
    public void advance() {
        tokenLine = line;
    }

    /** @return the file and the line of the current token */
    public String getSource() {
        return name + ":" + tokenLine;
    }
}
