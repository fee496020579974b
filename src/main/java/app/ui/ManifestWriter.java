package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes the package relationships of a workbook archive: its workbook part and its properties. */
class ManifestWriter {

	private ManifestWriter() {
	}

	static void write(File directory) throws IOException {
		File relsDir = new File(directory, "_rels");
		relsDir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(relsDir, ".rels"), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			out.println("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
			out.println("<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/>");
			out.println("<Relationship Id=\"rId2\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties\" Target=\"docProps/app.xml\"/>");
			out.println("</Relationships>");
		}
	}
}
