package app.ui;

/**
 * Writes a session as the document the loader reads: the root element with the session's name and
 * title, then each part of the session, in the loader's order. The flag is passed on to every part.
 */
public class ReportExporter4 {

	public static void writeReport(StreamingXmlWriter w, Session session, boolean full) {
		w.beginDocument();
		w.startElement(ConfigLoader.strings[25]);
		w.writeAttribute("", session.getName());
		w.writeAttribute(ConfigLoader.strings[30], StoreFacade.getBaseName());
		if (session.getTitle() != null) {
			w.writeText(session.getTitle());
		}
		if (session.getConfig() != null) {
			session.getConfig().write(w);
		}
		session.addObserver(w);
		session.getSettings().writeXml(w, full);
		session.getLocale().save(w, full);
		session.getRegistry().writeTo(w, full);
		for (Kind kind : Entity.types) {
			ReportExporter2.writeCategory(w, session, kind, full);
		}
		session.getLogs().save(w, full);
		session.getReports().write(w, full);
		if (!session.getSharedProvider().getHoldings().isEmpty()) {
			w.startElement(ConfigLoader.strings[59]);
			for (Extra extra : session.getSharedProvider().getHoldings()) {
				extra.writeXml(w);
			}
			w.endElement();
		}
		session.getCaches().writeEntries(w, full);
		session.getListenerRegistry().save(w, full);
		session.getWatchdog().writeTo(w, full);
		session.getIoManager().save(w, full);
		for (Kind kind : Entity.types) {
			session.getLogView(kind).writeTo(w);
		}
		session.getTasks().save(w);
		w.endElement();
	}
}
