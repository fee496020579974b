package app.ui;

import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Starts a text file written in UTF-8 with the byte order mark, so that readers know its encoding. */
class CsvWriter {

	private CsvWriter() {
	}

	static void writeHeader(PrintWriter out, String encoding) {
		if (out == null || encoding == null)
			return;
		try {
			Charset charset = Charset.forName(encoding);
			if (charset.equals(StandardCharsets.UTF_8))
				out.write('\uFEFF');
		} catch (IllegalArgumentException e) {
			// an unknown encoding has no mark
		}
	}

	static void write(PrintWriter out, String encoding) {
		writeHeader(out, encoding);
	}

	static void attach(PrintWriter out, String encoding) {
		writeHeader(out, encoding);
	}
}
