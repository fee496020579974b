/*
 * Opens a file as a character reader whose charset comes from its first bytes. Up to three bytes
 * are read and compared with the UTF-8 and UTF-16 byte order marks. Every byte after the mark is
 * pushed back, so reading starts at the first character.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file in the encoding its byte order mark names (UTF-8,
 * UTF-16BE or UTF-16LE), else in UTF-8. The mark itself is not read.
 */
public class TextFileReader extends FilterReader {

    public TextFileReader(File file) throws IOException {
        super(open(new FileInputStream(file)));
    }

    private static InputStreamReader open(InputStream raw) throws IOException {
        PushbackInputStream in = new PushbackInputStream(raw, 3);
        byte[] head = new byte[3];
        int n = 0;
        int r;
        // A single read may return fewer bytes than asked, so this loops until three bytes are
        // held or the stream ends; an empty file leaves n at 0.
        while (n < 3 && (r = in.read(head, n, 3 - n)) > 0) {
            n += r;
        }
        Charset charset = StandardCharsets.UTF_8;
        int skip = 0;
        if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            skip = 3;
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            charset = StandardCharsets.UTF_16BE;
            skip = 2;
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            charset = StandardCharsets.UTF_16LE;
            skip = 2;
        }
        // With no mark, skip stays 0 and all bytes read go back; for example, a two-byte file "ab"
        // is pushed back whole and read as UTF-8.
        if (n > skip) {
            in.unread(head, skip, n - skip);
        }
        return new InputStreamReader(in, charset);
    }
}
