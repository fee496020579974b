package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

/**
 * The writing end of the document container. It writes the container header:
 * SecureFile.MAGIC, the format version, and whether the content is enciphered;
 * for enciphered content then the two key slots (each a random key, its
 * password check and its wrapped file key, every field preceded by its length)
 * and the 16-byte start block of the keystream. The content follows,
 * enciphered with the AES keystream of a CipherStream.
 */
public class CipherSink {
    static final int VERSION = 1;
    static final int PLAIN = 0;
    static final int ENCIPHERED = 1;

    private final OutputStream out;
    private final KeyMaterial keys;
    private ByteCipher cipher;
    private boolean headerWritten;

    /** Content written without a cipher. */
    public CipherSink(OutputStream out) {
        this.out = out;
        this.keys = null;
    }

    /** Content enciphered for the password, in both key slots. */
    public CipherSink(OutputStream out, char[] password) {
        this(out, new KeyMaterial(password, password));
    }

    /** Content enciphered with the given key slots; without passwords it is not enciphered. */
    public CipherSink(OutputStream out, KeyMaterial keys) {
        this.out = out;
        this.keys = keys != null && keys.getKeyA() != null && keys.getNonce() != null ? keys : null;
    }

    OutputStream getStream() {
        return out;
    }

    /** @return the cipher of the content, or null when it is not enciphered */
    ByteCipher getCipher() {
        return cipher;
    }

    void writeHeader() throws IOException {
        if (headerWritten) {
            return;
        }
        headerWritten = true;
        out.write(SecureFile.MAGIC);
        out.write(VERSION);
        if (keys == null) {
            out.write(PLAIN);
            return;
        }
        out.write(ENCIPHERED);
        writeField(keys.getKeyA());
        writeField(keys.getWrappedA());
        writeField(keys.getCipherA());
        writeField(keys.getKeyB());
        writeField(keys.getWrappedB());
        writeField(keys.getCipherB());
        byte[] start = new byte[16];
        new SecureRandom().nextBytes(start);
        out.write(start);
        cipher = newCipher(start, keys.getNonce());
    }

    private void writeField(byte[] field) throws IOException {
        out.write(field.length);
        out.write(field);
    }

    /** The keystream for a file key, starting from the given block. */
    static ByteCipher newCipher(byte[] start, byte[] fileKey) {
        char[] key = new char[fileKey.length];
        for (int i = 0; i < key.length; i++) {
            key[i] = (char) (fileKey[i] & 0xff);
        }
        return new CipherStream(start.clone(), new AesKeySchedule(start, key));
    }
}
