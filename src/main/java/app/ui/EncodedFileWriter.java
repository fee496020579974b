package app.ui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/** Writes text to a file in the given encoding. */
public class EncodedFileWriter extends PrintWriter {

    public EncodedFileWriter(File file, String encoding) throws FileNotFoundException, UnsupportedEncodingException {
        super(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding)));
    }
}
