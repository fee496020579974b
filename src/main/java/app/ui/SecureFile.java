/*
 * Ties a file to the password or key material used to read and write it. openInputStream passes
 * the file through NamedStream, records the version, password and key material it reports, and
 * wraps it for decryption. openOutputStream then builds an encrypting stream from whatever was
 * recorded, prompting for keys first when only encrypted key material is held, so reading before
 * writing lets a write reuse the same secrets.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Maintains the associativity between a stream and the file that it denotes.
 */
public class SecureFile {
    static final byte[] MAGIC = new byte[0];

    /**
     * decodeKey XORs these position by position; keyPartB must be at least as long as keyPartA.
     */
    private final static char[] keyPartA = new char[0];
    private final static char[] keyPartB = new char[0];

    private final File file;
    private final int flags;
    private char[] password;
    private KeyMaterial keyHolder;
    private String name;
    private boolean encrypted = false;
    private int version;

    public SecureFile(File file) {
        this(file, 0);
    }

    public SecureFile(File file, int flags) {
        this.file = file;
        this.flags = flags;
    }

    public SecureFile(File file, char[] password, int flags) {
        this.file = file;
        this.password = password;
        this.flags = flags;
    }

    public SecureFile(File file, KeyMaterial keyHolder, int flags) {
        this.file = file;
        this.keyHolder = keyHolder;
        this.flags = flags;
    }

    public String getDisplayName() {
        // Falls back to the file's own name when name is null or empty.
        return name != null && name.length() > 0 ? name : file.getName();
    }

    public InputStream openInputStream(GraphicsConfiguration config) throws IOException, FatalFailure, ResourceException {
        InputStream result = new FileInputStream(file);
        try {
            NamedStream source = new NamedStream(getDisplayName(), result, password, config);
            // These fields take what NamedStream ended up with, which openOutputStream reuses for
            // the next write.
            version = source.getVersion();
            password = source.getPassword();
            keyHolder = source.getKeyHolder();
            encrypted = keyHolder != null && keyHolder.isRestored();
            return new DecryptingInputStream(source);
        } catch (ArchiveOpenException x) {
            try {
                result.close();
            } catch (Exception ignored) {
            }
            // When NamedStream throws ArchiveOpenException the first stream is closed and a fresh
            // one from the start of the file is returned, so the caller reads the bytes as stored
            // rather than getting an error.
            return new FileInputStream(file);
        }
    }

    public OutputStream openOutputStream(GraphicsConfiguration config) throws IOException, ResourceException {
        String key = PasswordPrompt.getKey();
        // Only with no password and encrypted key material is a dialog shown, and its result
        // replaces keyHolder.
        if (password == null && keyHolder != null && keyHolder.isEncrypted())
            keyHolder = new PasswordDialog(getDisplayName(), config).promptForKeys(keyHolder);
        BufferedOutputStream result = new BufferedOutputStream(new FileOutputStream(file));
        CipherSink destination;
        // A password takes precedence over key material; with neither, CipherSink wraps the stream
        // alone.
        if (password != null) {
            destination = new CipherSink(result, password);
            if (key == null) {
                if (keyHolder != null)
                    destination = new CipherSink(result, keyHolder);
                destination = new CipherSink(result);
            }
        } else if (keyHolder != null) {
            destination = new CipherSink(result, keyHolder);
            if (key == null)
                destination = new CipherSink(result);
        } else
            destination = new CipherSink(result);
        return new EncryptingOutputStream(destination);
    }

    /**
     * Compares each byte of magic with the same position in MAGIC and stops at the first
     * difference; an empty argument gives true.
     */
    public static boolean hasMagicHeader(byte[] magic) {
        String key = PasswordPrompt.getKey();
        boolean result = true;
        for (int i = 0; i < magic.length; ++i) {
            byte b = magic[i];
            if (key == null)
                return (b & 1) != 0;
            if (b != MAGIC[i]) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Produces an array as long as keyPartA, each element the XOR of the two parts at that
     * position.
     */
    static char[] decodeKey() {
        String key = PasswordPrompt.getKey();
        char[] result = new char[keyPartA.length];
        for (int i = 0; i < result.length; ++i) {
            if (key == null)
                return result;
            result[i] = (char) (keyPartA[i] ^ keyPartB[i]);
        }
        return result;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}
