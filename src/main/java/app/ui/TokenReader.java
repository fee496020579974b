/*
 * Tokenizes JSON from a BufferedReader with one character of look-ahead. next skips blanks, then
 * returns either a negative type whose text getText gives, or the punctuation character itself as
 * its type. Escapes in strings are resolved while reading, but numbers and words are gathered
 * without checking their form. Lines are counted as characters are consumed, so messages from
 * error carry the line where reading stopped. I/O failures surface as UncheckedIOException.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Splits JSON text into tokens: the punctuation characters, strings (with
 * their escapes resolved), numbers, and the words true, false and null.
 */
public class TokenReader {
    /**
     * Token types are negative, so they never clash with a punctuation character, which next
     * returns as its own non-negative value.
     */
    static final int END = -1;
    static final int STRING = -2;
    static final int NUMBER = -3;
    static final int WORD = -4;

    private final BufferedReader reader;
    /**
     * -2 means nothing is held; reader.read returns -1 at the end, so an end of stream can itself
     * be held here.
     */
    private int peeked = -2;
    private int line = 1;
    private int type;
    private String text;

    public TokenReader(BufferedReader reader) {
        this.reader = reader;
    }

    private int read() {
        try {
            int c;
            if (peeked != -2) {
                c = peeked;
                peeked = -2;
            } else {
                c = reader.read();
            }
            // Lines are counted on consumption, not on peek, so a peeked newline is counted once,
            // when it is read.
            if (c == '\n') {
                line++;
            }
            return c;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private int peek() {
        if (peeked == -2) {
            try {
                peeked = reader.read();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return peeked;
    }

    /**
     * Reads the next token.
     *
     * @return the punctuation character, or END, STRING, NUMBER or WORD
     */
    int next() {
        int c = read();
        // The byte order mark character is skipped like a blank wherever it appears between
        // tokens.
        while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\uFEFF') {
            c = read();
        }
        text = null;
        if (c < 0) {
            type = END;
        } else if (c == '"') {
            type = STRING;
            text = readString();
        } else if (c == '-' || (c >= '0' && c <= '9')) {
            type = NUMBER;
            StringBuilder sb = new StringBuilder().append((char) c);
            // Takes digits, dots, exponent letters and signs in any order, so "1-2e" becomes one
            // NUMBER token for the caller to validate.
            while (isNumberChar(peek())) {
                sb.append((char) read());
            }
            text = sb.toString();
        } else if (Character.isLetter(c)) {
            type = WORD;
            StringBuilder sb = new StringBuilder().append((char) c);
            // Only letters are taken, so "true1" gives WORD "true" followed by NUMBER "1".
            while (peek() >= 0 && Character.isLetter(peek())) {
                sb.append((char) read());
            }
            text = sb.toString();
        } else {
            // Any other character, including ones JSON does not allow, becomes its own type.
            type = c;
        }
        return type;
    }

    private static boolean isNumberChar(int c) {
        return (c >= '0' && c <= '9') || c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-';
    }

    private String readString() {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = read();
            if (c < 0) {
                // Input that ends inside a string is reported as a missing closing quote.
                throw error("\"");
            }
            if (c == '"') {
                return sb.toString();
            }
            if (c != '\\') {
                sb.append((char) c);
                continue;
            }
            c = read();
            switch (c) {
            case 'b':
                sb.append('\b');
                break;
            case 'f':
                sb.append('\f');
                break;
            case 'n':
                sb.append('\n');
                break;
            case 'r':
                sb.append('\r');
                break;
            case 't':
                sb.append('\t');
                break;
            case 'u':
                // Four hex digits build one char; for example, digits 0, 0, e, 9 give 14*16+9 =
                // 233. Each half of a surrogate pair arrives as its own escape and is appended as
                // a separate char.
                int code = 0;
                for (int i = 0; i < 4; i++) {
                    // Character.digit gives -1 for end of input as well as for a non-hex
                    // character, so both fail here.
                    int digit = Character.digit(read(), 16);
                    if (digit < 0) {
                        throw error("\\u");
                    }
                    code = code * 16 + digit;
                }
                sb.append((char) code);
                break;
            default:
                // Escaped quote, backslash, slash or any other character is kept as itself; only
                // end of input fails.
                if (c < 0) {
                    throw error("\"");
                }
                sb.append((char) c);
            }
        }
    }

    /** The text of the last string, number or word read. */
    String getText() {
        return text;
    }



    IllegalArgumentException error(String expected) {
        return new IllegalArgumentException(line + ": " + expected);
    }
}
