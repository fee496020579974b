package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/** The characters of one RTF token as they are read, to be matched and written out again. */
class CharBuffer {
    private char[] chars = new char[32];
    private int length;

    void append(char c) {
        if (length == chars.length) {
            char[] larger = new char[chars.length * 2];
            System.arraycopy(chars, 0, larger, 0, length);
            chars = larger;
        }
        chars[length++] = c;
    }

    void reset() {
        length = 0;
    }

    /** True when the token is the given control word, alone or followed by its parameter or delimiter. */
    boolean matches(String word) {
        if (word == null || word.length() > length) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            if (chars[i] != word.charAt(i)) {
                return false;
            }
        }
        return word.length() == length || !Character.isLetter(chars[word.length()]);
    }

    /** Writes the token, one byte per character as RTF is read. */
    void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < length; i++) {
            out.write(chars[i]);
        }
    }

    @Override
    public String toString() {
        return new String(chars, 0, length);
    }
}
