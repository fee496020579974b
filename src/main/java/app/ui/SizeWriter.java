package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes the extended properties of a workbook archive, which give the number of its sheets. */
class SizeWriter {

	private SizeWriter() {
	}

	static void write(File directory, int sheets) throws IOException {
		File propsDir = new File(directory, "docProps");
		propsDir.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(propsDir, "app.xml"), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			out.println("<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\""
					+ " xmlns:vt=\"http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes\">");
			out.println("<HeadingPairs><vt:vector size=\"2\" baseType=\"variant\">");
			out.println("<vt:variant><vt:lpstr>Worksheets</vt:lpstr></vt:variant>");
			out.println("<vt:variant><vt:i4>" + sheets + "</vt:i4></vt:variant>");
			out.println("</vt:vector></HeadingPairs>");
			out.println("</Properties>");
		}
	}
}
