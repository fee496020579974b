package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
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
