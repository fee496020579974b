/*
 * Opens the dependency report on the main frame's screen. A new analyzer is built on each run, so
 * the report matches the session as it is at that moment.
 */
package app.ui;

import java.awt.event.ActionEvent;

class DependencyReportLaunchAction extends ActionBase {

    final MainFrame owner;

    DependencyReportLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        Session session = MainFrame.getDocument(owner);
        new DependencyReport(session, new DependencyAnalyzer(session), MainFrame.getFrame(owner).getGraphicsConfiguration());
    }
}
