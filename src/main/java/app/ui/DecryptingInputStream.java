/*
 * Wraps a NamedStream and, when the stream has a cipher, decodes every byte read through it.
 * Without a cipher the bytes pass unchanged.
 */
package app.ui;

import java.io.FilterInputStream;
import java.io.IOException;

/** Reads the content of a NamedStream, deciphering it when it is enciphered. */
public class DecryptingInputStream extends FilterInputStream {
    private final ByteCipher cipher;

    public DecryptingInputStream(NamedStream source) {
        super(source);
        this.cipher = source.getCipher();
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        if (b < 0 || cipher == null) {
            return b;
        }
        // The mask turns the decoded signed byte back into the 0 to 255 range, so byte -1 becomes
        // 255 instead of the end-of-stream -1.
        return cipher.decodeByte((byte) b) & 0xff;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        int n = in.read(data, offset, length);
        if (n > 0 && cipher != null) {
            // Only the n bytes actually read are decoded, at the same offset. End of stream (-1)
            // and zero-length reads are left alone.
            cipher.decodeBytes(data, offset, n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        // Reads byte by byte through read(), stopping early at end of stream and returning the
        // count actually skipped.
        while (skipped < n && read() >= 0) {
            skipped++;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
