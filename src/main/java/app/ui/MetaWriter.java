package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/** Writes the content types of a workbook archive: the type of each of its parts, one part per sheet. */
class MetaWriter {
	private static final String SHEET_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";

	private MetaWriter() {
	}

	static void write(File directory, List<SheetGroup> entries) throws IOException {
		try (PrintWriter out = new PrintWriter(new File(directory, "[Content_Types].xml"), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
			out.println("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
			out.println("<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>");
			out.println("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
			out.println("<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
			for (int i = 0; i < entries.size(); i++) {
				out.println("<Override PartName=\"/xl/worksheets/sheet" + (i + 1) + ".xml\" ContentType=\"" + SHEET_TYPE + "\"/>");
			}
			out.println("<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>");
			out.println("<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>");
			out.println("<Override PartName=\"/docProps/app.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.extended-properties+xml\"/>");
			out.println("</Types>");
		}
	}
}
