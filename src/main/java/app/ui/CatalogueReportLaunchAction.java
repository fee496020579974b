/*
 * Asks the user for a file, writes one of three reports on a catalogue into it as UTF-8, and opens
 * the result in the browser. The kind given at construction picks the writer: 0 for the conflict
 * report, 1 for the HTML class listing, and any other value for the notes summary.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

class CatalogueReportLaunchAction extends ActionBase {

    final MainFrame owner;

    private final Group4 book;

    private final int kind;

    CatalogueReportLaunchAction(MainFrame owner, Group4 book, int kind) {
        super(owner, null);
        this.owner = owner;
        this.book = book;
        this.kind = kind;
    }

    @Override
    void run(ActionEvent e) {
        Session session = MainFrame.getDocument(owner);
        File file = session.getLoader().promptFile(book.getTitle(), book.getTitle(), "", MainFrame.getFrame(owner).getGraphicsConfiguration());
        // A null file means the prompt was dismissed, so nothing is written or opened.
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            if (kind == 0) {
                new ConflictReportWriter(session, book, out).writeAll();
            } else if (kind == 1) {
                new HtmlReport(session, book, out).writeClasses();
            } else {
                writeNotes(session, new SummaryWriter(session, out));
            }
        } catch (Exception ex) {
            // A failed write deletes the partly written file, shows the error and returns before
            // the browser step, so an incomplete report is never opened.
            file.delete();
            Dialogs.showError(MainFrame.getTitle(owner), ex);
            return;
        }
        BrowserLauncher.openLink(file.toURI().toString());
    }

    private void writeNotes(Session session, SummaryWriter writer) {
        // the notes are kept either on the catalogue's entries or on its items
        List<ColumnNames> entries = book.getFlatChildren();
        // The catalogue's own flat entries are summarised if at least one of them has notes in the
        // session's backups. Otherwise the summary lists the flat items of the default registry.
        for (ColumnNames entry : entries) {
            if (session.getBackups().resolveValues(entry) != null) {
                writer.write(entries);
                return;
            }
        }
        writer.writeFieldList(StoreFacade.getDefaultRegistry().getFlatItems());
    }
}
