/*
 * When invoked, calls SchemaExporter.exportDatabase with true and the screen of the main frame's
 * window.
 */
package app.ui;

import java.awt.event.ActionEvent;

class SchemaExporterLaunchAction extends ActionBase {

    final MainFrame owner;

    SchemaExporterLaunchAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void performAction(ActionEvent actionevent) {
        SchemaExporter.exportDatabase(true, MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
