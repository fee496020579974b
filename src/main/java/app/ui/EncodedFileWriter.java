/*
 * Opens a file for text output in a named encoding, buffered, with the PrintWriter methods on top.
 */
package app.ui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/** Writes text to a file in the given encoding. */
public class EncodedFileWriter extends PrintWriter {

    public EncodedFileWriter(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        super(open(file, encoding));
    }

    /**
     * The stream is opened first. If the writer cannot be built, for example for an unknown
     * encoding name, the stream is closed before the exception is rethrown, so no file handle
     * stays open.
     */
    private static BufferedWriter open(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            return new BufferedWriter(new OutputStreamWriter(out, encoding));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // A failure while closing is ignored, so the caller sees the original exception.
            throw e;
        }
    }
}
