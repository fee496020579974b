package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The reading end of the document container (the format CipherSink writes).
 * It reads the header, asking for the password of enciphered content when
 * none is given, and then gives the content as it is stored.
 *
 * @throws ArchiveOpenException when the stream is not such a container
 */
public class NamedStream extends FilterInputStream {
    private final String name;
    private int version;
    private char[] password;
    private KeyMaterial keyHolder;
    private ByteCipher cipher;

    /** Opens content that is not enciphered; enciphered content is refused. */
    public NamedStream(String name, InputStream in, GraphicsConfiguration gc) throws IOException {
        super(in);
        this.name = name;
        if (readHeader()) {
            throw new ArchiveOpenException(name);
        }
    }

    public NamedStream(String name, InputStream in, char[] password, GraphicsConfiguration gc)
            throws IOException, FatalFailure, ResourceException {
        super(in);
        this.name = name;
        this.password = password;
        if (readHeader()) {
            openKeys(gc);
        }
    }

    /** @return whether the content is enciphered */
    private boolean readHeader() throws IOException {
        DataInputStream data = new DataInputStream(in);
        try {
            byte[] magic = new byte[SecureFile.MAGIC.length];
            data.readFully(magic);
            if (!SecureFile.hasMagicHeader(magic)) {
                throw new ArchiveOpenException(name);
            }
            version = data.readUnsignedByte();
            if (version != CipherSink.VERSION) {
                throw new ArchiveOpenException(name);
            }
            int kind = data.readUnsignedByte();
            if (kind == CipherSink.PLAIN) {
                return false;
            }
            if (kind != CipherSink.ENCIPHERED) {
                throw new ArchiveOpenException(name);
            }
            return true;
        } catch (EOFException e) {
            throw new ArchiveOpenException(name);
        }
    }

    private byte[] readField(DataInputStream data) throws IOException {
        byte[] field = new byte[data.readUnsignedByte()];
        data.readFully(field);
        return field;
    }

    private void openKeys(GraphicsConfiguration gc) throws IOException, FatalFailure, ResourceException {
        DataInputStream data = new DataInputStream(in);
        byte[] keyA = readField(data);
        byte[] wrappedA = readField(data);
        byte[] cipherA = readField(data);
        byte[] keyB = readField(data);
        byte[] wrappedB = readField(data);
        byte[] cipherB = readField(data);
        byte[] start = new byte[16];
        data.readFully(start);
        if (password == null) {
            password = PasswordPrompt.create(name, gc).getPassword();
        }
        keyHolder = new KeyMaterial(password, keyA, wrappedA, cipherA, keyB, wrappedB, cipherB);
        cipher = CipherSink.newCipher(start, keyHolder.getSalt());
    }

    public int getVersion() {
        return version;
    }

    public char[] getPassword() {
        return password;
    }

    /** @return the key slots of enciphered content, or null */
    public KeyMaterial getKeyHolder() {
        return keyHolder;
    }

    /** @return the cipher of the content, or null when it is not enciphered */
    ByteCipher getCipher() {
        return cipher;
    }
}
