package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.BitSet;

public final class FileUtils {

    /** The stretches of the file settings of the document being loaded that name a file, one bit a character. */
    private static final BitSet named = new BitSet();

    private FileUtils() {
    }

    /** Starts on the file settings of a newly read document: nothing is marked yet. */
    public static void loadFiles(Node root) {
        named.clear();
    }

    /** Marks the stretch of the given length, from the offset after the start, as naming a file. */
    public static void markRange(int start, int offset, int length) {
        if (length > 0) {
            named.set(start + offset, start + offset + length);
        }
    }

    public static void validateFile(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        if (!file.canRead()) {
            throw new IOException(file.getPath());
        }
    }
}
