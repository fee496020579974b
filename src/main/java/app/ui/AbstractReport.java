package app.ui;

import java.io.PrintWriter;

/**
 * A report written as tables: the selection is the report's project and the
 * output closes with the result shown.
 */
public class AbstractReport extends ReportBase {
	protected DataQuery project;
	protected GraphicsWriter out;
	protected TextStyle2 config = style;
	protected TextStyle2 cellStyle = TextStyle2.SPACE_COMPACT;

	public AbstractReport(Session session, String title) {
		super(session, title);
	}

	@Override
	protected void setQuery(DataQuery query) {
		super.setQuery(query);
		project = query;
	}

	@Override
	protected void setDocument(GraphicsWriter doc) {
		super.setDocument(doc);
		out = doc;
	}

	protected GraphicsWriter createGraphicsWriter(OptionsPanel panel, PrintWriter writer) {
		return createDocument(panel, writer);
	}

	protected void writeSummary() {
		writeIntroduction();
	}

	@Override
	protected void writeFooter() {
		showOutput();
	}
}
