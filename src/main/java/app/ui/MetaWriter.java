package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/** Writes the content types of a workbook archive: the type of each of its parts, one part per sheet. */
class MetaWriter {
	private static final String SHEET_TYPE = "";

	private MetaWriter() {
	}

	static void write(File directory, List<SheetGroup> entries) throws IOException {
		try (PrintWriter out = new PrintWriter(new File(directory, ""), "UTF-8")) {
			out.println("");
			out.println("");
			out.println("");
			out.println("");
			out.println("");
			for (int i = 0; i < entries.size(); i++) {
				out.println("" + (i + 1) + "" + SHEET_TYPE + "");
			}
			out.println("");
			out.println("");
			out.println("");
			out.println("");
		}
	}
}
