/*
 * Opens an OverviewView with only the document, the MainFrame and an event description. Unlike its
 * sibling launchers, it passes no graphics configuration.
 */
package app.ui;

import java.awt.event.ActionEvent;

class OverviewLaunchAction extends ActionBase {

    final MainFrame owner;

    OverviewLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new OverviewView(MainFrame.getDocument(owner), MainFrame.getSelf(owner), MainFrame.describeEventFor(owner, e));
    }
}
