/*
 * Action that exports the tables of one book from the main window's document, passing the main
 * frame's graphics configuration to the exporter.
 */
package app.ui;

import java.awt.event.ActionEvent;

class TableExporterLaunchAction extends ActionBase {

    final MainFrame owner;

    private final Group4 book;

    TableExporterLaunchAction(MainFrame owner, Group4 book) {
        super(owner, null);
        this.owner = owner;
        this.book = book;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        new TableExporter(MainFrame.getDocument(owner), book).exportTables(null, null, null, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
