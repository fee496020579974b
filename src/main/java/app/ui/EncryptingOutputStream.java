/*
 * Passes bytes into a CipherSink's stream. The sink is asked to write its header before every
 * write and on close, and bytes go through the sink's cipher whenever it has one. Flush goes
 * straight to the stream.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/** Writes content into a CipherSink: the header first, then the content through its cipher. */
public class EncryptingOutputStream extends OutputStream {
    private final CipherSink sink;
    private final OutputStream out;

    public EncryptingOutputStream(CipherSink sink) {
        this.sink = sink;
        this.out = sink.getStream();
    }

    @Override
    public void write(int b) throws IOException {
        // writeHeader is requested on every write, so the header request always comes before any
        // content byte.
        sink.writeHeader();
        ByteCipher cipher = sink.getCipher();
        out.write(cipher == null ? b : cipher.encodeByte((byte) b));
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        sink.writeHeader();
        ByteCipher cipher = sink.getCipher();
        if (cipher == null) {
            out.write(data, offset, length);
            return;
        }
        // The bytes are encoded in a copy of the given range, so the caller's array is left
        // unchanged.
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        cipher.encodeBytes(copy, 0, length);
        out.write(copy, 0, length);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Close also requests the header, so a stream closed without any write still asks for it.
        sink.writeHeader();
        out.close();
    }
}
