package app.ui;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * An input stream that finds the encoding of the text it carries: the one a
 * byte order mark names (the mark is then skipped), else UTF-8 when the start
 * of the text is valid UTF-8, else none (null).
 */
public class CharsetDetectingStream extends FilterInputStream {
    private static final int LOOKAHEAD = 8192;

    private final String charset;

    public CharsetDetectingStream(InputStream in) throws IOException {
        super(new BufferedInputStream(in, LOOKAHEAD));
        this.in.mark(LOOKAHEAD);
        byte[] head = new byte[LOOKAHEAD];
        int n = 0;
        int r;
        while (n < head.length && (r = this.in.read(head, n, head.length - n)) > 0) {
            n += r;
        }
        this.in.reset();
        int skip = 0;
        if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            charset = StandardCharsets.UTF_8.name();
            skip = 3;
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            charset = StandardCharsets.UTF_16BE.name();
            skip = 2;
        } else if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            charset = StandardCharsets.UTF_16LE.name();
            skip = 2;
        } else if (isUtf8(head, n)) {
            charset = StandardCharsets.UTF_8.name();
        } else {
            charset = null;
        }
        while (skip > 0) {
            skip -= (int) this.in.skip(skip);
        }
    }

    private static boolean isUtf8(byte[] data, int length) {
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        CharBuffer out = CharBuffer.allocate(length + 1);
        CoderResult result = decoder.decode(ByteBuffer.wrap(data, 0, length), out, length < LOOKAHEAD);
        return !result.isError();
    }

    /** @return the name of the text's encoding, or null if it is not known */
    public String getCharset() {
        return charset;
    }

    public String detectCharset() {
        return charset;
    }
}
