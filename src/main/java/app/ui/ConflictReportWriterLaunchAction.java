package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

class ConflictReportWriterLaunchAction extends ActionBase {

    final MainFrame owner;

    private final Group4 book;

    ConflictReportWriterLaunchAction(MainFrame owner, Group4 book) {
        super(owner, null);
        this.owner = owner;
        this.book = book;
    }

    @Override
    void run(ActionEvent e) {
        Session session = MainFrame.getDocument(owner);
        File file = session.getLoader().promptFile(book.getTitle(), book.getTitle(), "", MainFrame.getFrame(owner).getGraphicsConfiguration());
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            new ConflictReportWriter(session, book, out).writeAll();
        } catch (Exception ex) {
            file.delete();
            Dialogs.showError(MainFrame.getTitle(owner), ex);
            return;
        }
        BrowserLauncher.openLink(file.toURI().toString());
    }
}
