package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

class NotesSummaryLaunchAction extends ActionBase {

    final MainFrame owner;

    private final Group4 book;

    NotesSummaryLaunchAction(MainFrame owner, Group4 book) {
        super(owner, null);
        this.owner = owner;
        this.book = book;
    }

    @Override
    void run(ActionEvent e) {
        Session session = MainFrame.getDocument(owner);
        GraphicsConfiguration gc = MainFrame.getFrame(owner).getGraphicsConfiguration();
        File file = session.getLoader().promptFile(book.getTitle(), book.getTitle(), "", gc);
        if (file == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            SummaryWriter writer = new SummaryWriter(session, out);
            // the notes are kept either on the catalogue's entries or on its items
            List<ColumnNames> entries = book.getFlatChildren();
            boolean onEntries = false;
            for (ColumnNames entry : entries) {
                onEntries |= session.getBackups().resolveValues(entry) != null;
            }
            if (onEntries) {
                writer.write(entries);
            } else {
                writer.writeFieldList(StoreFacade.getDefaultRegistry().getFlatItems());
            }
        } catch (IOException ex) {
            Dialogs.showError(book.getTitle(), ex);
            return;
        }
        BrowserLauncher.openLink(file.toURI().toString());
    }
}
