package app.ui;

import java.awt.GraphicsConfiguration;

/**
 * Moves project data through a file: imports entries from a document, or exports the part of the
 * project that belongs to a chosen key source.
 */
class FileTransferDialog {

    FileTransferDialog(Session session, boolean importing, GraphicsConfiguration gc) {
        if (importing) {
            DocumentOpener.openDocument(session, gc);
            return;
        }
        Group source = new ImportDialog(session, null, gc).getResult();
        if (source != null)
            ReportExporter.export(source, gc);
    }
}
