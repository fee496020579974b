/*
 * Opens an AnalysisView in ViewMode.RISK and otherwise matches AnalysisImpactAction. The document,
 * the MainFrame, its frame, an event description and the frame's graphics configuration are all
 * read when the action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;

class AnalysisRiskAction extends ActionBase {

    final MainFrame owner;

    AnalysisRiskAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new AnalysisView(
            MainFrame.getDocument(owner), 
            ViewMode.RISK, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
