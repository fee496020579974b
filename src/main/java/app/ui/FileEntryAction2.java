/*
 * Menu action that asks where to save a copy of an entry's file, writes the copy there and then
 * opens it through the browser launcher.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class FileEntryAction2 extends AbstractAction {

    private final JFrame frame;

    private final Session session;

    private final FileEntry entry;

    FileEntryAction2(JFrame owner, Session context, FileEntry template) {
        super(template.toString());
        frame = owner;
        session = context;
        entry = template;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        String name = entry.file.getName();
        int dot = name.lastIndexOf('.');
        // The suffix keeps its dot, so "a.txt" gives ".txt". A name without a dot gives an empty
        // suffix.
        String suffix = dot < 0 ? "" : name.substring(dot);
        File target = session.getLoader().promptFile(name, name, suffix, frame.getGraphicsConfiguration());
        // A null target ends the action before any file is touched.
        if (target == null) {
            return;
        }
        BusyCursor.setBusy(frame);
        try {
            ProjectArchive workbook = ProjectArchive.openFile(entry.file);
            // If the file opens as a project archive, the archive saves itself to the target;
            // otherwise FileExporter writes the target.
            if (workbook != null)
                workbook.save(target);
            else
                new FileExporter(session, entry.file, target).export(null);
            BrowserLauncher.openLink(target.toURI().toString());
        } catch (Exception exception) {
            Dialogs.showError(session, name, exception);
        } finally {
            // Cleared in finally so the cursor is restored even after an error.
            BusyCursor.clearBusy(frame);
        }
    }
}
