package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes the package relationships of a workbook archive: its workbook part and its properties. */
class ManifestWriter {

	private ManifestWriter() {
	}

	static void write(File directory) throws IOException {
		File relsDir = new File(directory, "");
		relsDir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(relsDir, ""), "UTF-8")) {
			out.println("");
			out.println("");
			out.println("");
			out.println("");
			out.println("");
		}
	}
}
