/*
 * Opens an AnalysisView in ViewMode.IMPACT, filling every other argument from the owning MainFrame
 * when the action fires. AnalysisRiskAction builds the same view in ViewMode.RISK.
 */
package app.ui;

import java.awt.event.ActionEvent;

class AnalysisImpactAction extends ActionBase {

    final MainFrame owner;

    AnalysisImpactAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new AnalysisView(
            MainFrame.getDocument(owner), 
            ViewMode.IMPACT, 
            MainFrame.getSelf(owner), 
            MainFrame.getFrame(owner), 
            MainFrame.describeEventFor(owner, e), 
            MainFrame.getFrame(owner).getGraphicsConfiguration()
        );
    }
}
