/*
 * Action that opens the info dialog of the frame's current document, placed over the frame's
 * window.
 */
package app.ui;

import java.awt.event.ActionEvent;

class PreviewAction extends ActionBase {

    final MainFrame owner;

    PreviewAction(MainFrame mainFrame) {
        super(mainFrame, null);
        owner = mainFrame;
    }

    @Override
    void run(ActionEvent e) {
        MainFrame.getDocument(owner).showInfoDialog(MainFrame.getFrame(owner));
    }
}
