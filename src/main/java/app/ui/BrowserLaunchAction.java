/*
 * Opens a BrowserFrame over the document's device list. It passes the MainFrame itself where
 * AnalyzeAndRunAction passes a callback lambda.
 */
package app.ui;

import java.awt.event.ActionEvent;

class BrowserLaunchAction extends ActionBase {

    final MainFrame owner;

    BrowserLaunchAction(MainFrame owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void run(ActionEvent e) {
        new BrowserFrame( 
            MainFrame.getFrame(owner), 
            MainFrame.getDocument(owner),
            MainFrame.getDocument(owner).getDevices(),
            MainFrame.getSelf(owner), 
            MainFrame.describeEventFor(owner, e)
        );
    }
}
