package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes the extended properties of a workbook archive, which give the number of its sheets. */
class SizeWriter {

	private SizeWriter() {
	}

	static void write(File directory, int sheets) throws IOException {
		File propsDir = new File(directory, "");
		propsDir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(propsDir, ""), "UTF-8")) {
			out.println("");
			out.println(""
					+ "");
			out.println("");
			out.println("");
			out.println("" + sheets + "");
			out.println("");
			out.println("");
		}
	}
}
